// Stand-in for the host (Minecraft 1.6.4), not the real class: the packet base, with the item-stack wire form
// (id short, -1 for null; count byte; damage short; tag as short length + ci bytes, -1 for none).
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class ey
{
	public static void a(ye stack, DataOutput out) throws IOException
	{
		if (stack == null)
		{
			out.writeShort(-1);
			return;
		}
		out.writeShort(stack.d);
		out.writeByte(stack.b);
		out.writeShort(stack.k());
		// Minecraft sends the tag only for damageable or share-tag items.
		if (stack.q() == null)
		{
			out.writeShort(-1);
		}
		else
		{
			byte[] bytes = ci.a(stack.q());
			out.writeShort(bytes.length);
			out.write(bytes);
		}
	}

	public static ye c(DataInput in) throws IOException
	{
		short id = in.readShort();
		if (id < 0)
			return null;
		ye stack = new ye(id, in.readByte(), in.readShort());
		short length = in.readShort();
		if (length >= 0)
		{
			byte[] bytes = new byte[length];
			in.readFully(bytes);
			stack.d(ci.a(bytes));
		}
		return stack;
	}
}
