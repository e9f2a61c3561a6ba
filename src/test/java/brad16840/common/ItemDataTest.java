/*
 * Starts a Host with Common loaded and checks how UnknownItem wraps an id, how that id survives a
 * CustomPacket write and read, what UniqueItem.getDescriptor returns for three kinds of item, and
 * the translated tooltip on the client. Each test starts its own host. stop shuts down whatever
 * Host.get() still returns, so a test that fails part way does not leave a host running for the
 * next one.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import host.Connection;
import host.Host;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.aqz;
import unnamed.ea;
import unnamed.yc;
import unnamed.ye;

/** The stand-in's item table, registry names, NBT numbers and translations as the mod's own code reads them. */
public class ItemDataTest
{
	@TempDir
	File dir;

	@AfterEach
	public void stop()
	{
		if (Host.get() != null)
			Host.get().stop();
	}

	@Test
	public void unknownItemKeepsItsIdThroughThePacketForm() throws Exception
	{
		Host.start(dir, Common.class);
		ye wrapped = UnknownItem.wrap(5000, 3);
		assertSame(Common.unknownItem, wrapped.b());
		assertEquals(5000, UnknownItem.getId(wrapped));

		// The packet is written and read back in full, as another side would receive it.
		ea packet = new CustomPacket("").write(wrapped).makePacket("test");
		CustomPacket.CustomPacketReader reader = CustomPacket.read(packet.c);
		// One string is read off first so that the next read lands on the item.
		reader.readString();
		ye back = reader.readItemStack();
		assertEquals(5000, UnknownItem.getId(back));
		assertEquals(3, back.k());
		// unwrap of the read-back item still reports 5000 with the id kept.
		assertEquals(5000, UnknownItem.getId(UnknownItem.unwrap(back)));

		// Id 280 is in the table, so wrap gives a plain stack of 280 instead of
		// Common.unknownItem.
		ye stick = UnknownItem.wrap(280, 0);
		assertEquals(280, stick.d);
		assertFalse(stick.p());
	}

	@Test
	public void registryNamesComeFromTheLoadingModOrTheIdList()
	{
		Host.start(dir, Common.class);
		// Common's own item carries the loading mod's prefix, a table item gets minecraft:, and
		// aqz.az only its bare name.
		assertEquals("bcmod:unknownitem", UniqueItem.getDescriptor(Common.unknownItem));
		assertEquals("minecraft:stick", UniqueItem.getDescriptor(yc.g[280]));
		assertEquals("unknownitem", UniqueItem.getDescriptor(aqz.az));
	}

	@Test
	public void tooltipIsTranslatedFromTheLangFiles()
	{
		Host host = Host.start(dir, Common.class);
		Connection c = host.join("alice");
		// The tooltip is built on the client thread for the client player, so the lang files
		// loaded there supply both lines.
		List<?> lines = c.client(() -> UnknownItem.wrap(5000, 3).a(c.clientPlayer, false));
		assertEquals(Arrays.asList("Unknown item", "Stands in for item 5000:3"), lines);
	}
}
