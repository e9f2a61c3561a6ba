// Stand-in for the host (Minecraft 1.6.4), not the real class: the NBT compound tag (type 10), named child tags by key.
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagByte;

public class by extends cl
{
	private final Map<String, cl> tags = new LinkedHashMap<String, cl>();

	public by()
	{
		this("");
	}

	public by(String name)
	{
		super(name);
	}

	public byte a()
	{
		return 10;
	}

	public cl a(String key)
	{
		return tags.get(key);
	}

	public void a(String key, cl tag)
	{
		tags.put(key, tag.setName(key));
	}

	public void a(String key, boolean value)
	{
		a(key, (byte)(value ? 1 : 0));
	}

	public void a(String key, byte value)
	{
		a(key, new NBTTagByte(key, value));
	}

	public void a(String key, short value)
	{
		a(key, new cf(key, value));
	}

	public void a(String key, int value)
	{
		a(key, new cj(key, value));
	}

	public void a(String key, String value)
	{
		a(key, new ck(key, value));
	}

	public cl b()
	{
		by copy = new by(e());
		for (Map.Entry<String, cl> entry : tags.entrySet())
			copy.a(entry.getKey(), entry.getValue().b());
		return copy;
	}

	public boolean b(String key)
	{
		return tags.containsKey(key);
	}

	public Collection c()
	{
		return tags.values();
	}

	// Numeric getters read any numeric tag (byte, short or int) and give 0 for a missing key.
	private int number(String key)
	{
		cl tag = tags.get(key);
		if (tag == null)
			return 0;
		if (tag instanceof NBTTagByte)
			return ((NBTTagByte)tag).value;
		if (tag instanceof cf)
			return ((cf)tag).a;
		return ((cj)tag).a;
	}

	/**
	 * Where the game fails with a crash report on a tag of the wrong type, here only a non-numeric
	 * tag fails, as a ClassCastException.
	 */
	public byte c(String key)
	{
		return (byte)number(key);
	}

	public short d(String key)
	{
		return (short)number(key);
	}

	public int e(String key)
	{
		return number(key);
	}

	public String i(String key)
	{
		return tags.containsKey(key) ? ((ck)tags.get(key)).a : "";
	}

	public by l(String key)
	{
		return tags.containsKey(key) ? (by)tags.get(key) : new by(key);
	}

	public cg m(String key)
	{
		return tags.containsKey(key) ? (cg)tags.get(key) : new cg(key);
	}

	public boolean n(String key)
	{
		return c(key) != 0;
	}

	public void o(String key)
	{
		tags.remove(key);
	}

	public void write(DataOutput out) throws IOException
	{
		for (cl tag : tags.values())
		{
			out.writeByte(tag.a());
			out.writeUTF(tag.e());
			tag.write(out);
		}
		out.writeByte(0);
	}

	public void read(DataInput in) throws IOException
	{
		tags.clear();
		byte type;
		while ((type = in.readByte()) != 0)
		{
			cl tag = newTag(type, in.readUTF());
			tag.read(in);
			tags.put(tag.e(), tag);
		}
	}

	/**
	 * Compares only the child tags and ignores this tag's own name, which the game's tag equality
	 * also compares.
	 */
	public boolean equals(Object o)
	{
		return o instanceof by && ((by)o).tags.equals(tags);
	}

	public int hashCode()
	{
		return tags.hashCode();
	}

	public String toString()
	{
		return tags.toString();
	}
}
