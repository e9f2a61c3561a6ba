/*
 * Writes a compound, a null compound, an item stack, a null stack, a translatable with mixed
 * arguments and a block position into one packet for the channel. It then reads them back in the
 * same order. A second test checks both directions of IdList and its fallback name for an unnamed
 * id.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import unnamed.by;
import unnamed.ea;
import unnamed.ye;

/** CustomPacket and its reader carrying the fields the channel messages use, and IdList. */
public class CodecTest
{
	@Test
	public void packetCarriesCompoundStackAndTranslatable() throws Exception
	{
		by tag = new by();
		tag.a("uuid", "abc");
		tag.a("count", 3);
		by inner = new by();
		inner.a("id", (short) 5);
		tag.a("inner", inner);
		ye stack = new ye(5, 12, 2);
		stack.d(tag);

		CustomPacket packet = new CustomPacket("test");
		// Nulls are written too and read back as null, so reads must follow the write order
		// exactly.
		packet.write(tag).write((by) null).write(stack).write((ye) null);
		// The arguments are a string, an int, a nested Translatable, a null and a long; the last
		// two come back as null.
		packet.write(new Translatable("problem.permission", "open", 4, new Translatable("x"), null, 5L));
		packet.write(new BlockPos(1, -2, 3));
		ea made = packet.makePacket(PacketHandler.channel);
		assertEquals(PacketHandler.channel, made.a);

		// The reader first yields the name given to the CustomPacket constructor.
		CustomPacket.CustomPacketReader reader = CustomPacket.read(made.c);
		assertEquals("test", reader.readString());
		by back = reader.readNBTTagCompound();
		assertEquals("abc", back.i("uuid"));
		assertEquals(3, back.e("count"));
		assertEquals(5, back.l("inner").e("id"));
		assertNull(reader.readNBTTagCompound());
		ye backStack = reader.readItemStack();
		assertEquals(5, backStack.d);
		assertEquals(12, backStack.b);
		assertEquals(2, backStack.k());
		assertEquals("abc", backStack.q().i("uuid"));
		assertNull(reader.readItemStack());
		Translatable t = Translatable.read(reader);
		assertEquals("problem.permission", t.unlocalized);
		assertEquals("open", t.args[0]);
		assertEquals(4, t.args[1]);
		assertEquals("x", ((Translatable) t.args[2]).unlocalized);
		// Arguments of no carried type arrive as null, and what follows still reads.
		assertNull(t.args[3]);
		assertNull(t.args[4]);
		BlockPos pos = reader.readBlockPos();
		// A negative coordinate comes back unchanged.
		assertEquals(-2, pos.y);
	}

	@Test
	public void idListMapsBothWaysAndFallsBack()
	{
		assertEquals("minecraft:wooden_door", IdList.getId(64));
		assertEquals(Integer.valueOf(324), IdList.items.get("minecraft:wooden_door"));
		// Id 200 has no name in the list, so getId builds this fallback string.
		assertEquals("minecraft162:id_200", IdList.getId(200));
	}
}
