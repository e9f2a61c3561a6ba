// Stand-in for the host (Minecraft 1.6.4), not the real class: the NBT list tag (type 9), unnamed tags of one type.
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class cg extends cl
{
	private final List<cl> list = new ArrayList<cl>();

	public cg(String name)
	{
		super(name);
	}

	public byte a()
	{
		return 9;
	}

	public void a(cl tag)
	{
		list.add(tag);
	}

	public cl b(int index)
	{
		return list.get(index);
	}

	public int c()
	{
		return list.size();
	}

	public cl b()
	{
		cg copy = new cg(e());
		for (cl tag : list)
			copy.a(tag.b());
		return copy;
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeByte(list.isEmpty() ? 1 : list.get(0).a());
		out.writeInt(list.size());
		for (cl tag : list)
			tag.write(out);
	}

	public void read(DataInput in) throws IOException
	{
		list.clear();
		byte type = in.readByte();
		int size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			cl tag = newTag(type, "");
			tag.read(in);
			list.add(tag);
		}
	}

	/**
	 * Compares only the elements and ignores the list's own name, which the game's tag equality
	 * also compares.
	 */
	public boolean equals(Object o)
	{
		return o instanceof cg && ((cg)o).list.equals(list);
	}

	public int hashCode()
	{
		return list.hashCode();
	}

	public String toString()
	{
		return list.toString();
	}
}
