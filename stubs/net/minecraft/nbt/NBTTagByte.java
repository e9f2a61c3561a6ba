// Stand-in for the host (Minecraft 1.6.4), not the real class: the NBT byte tag (type 1), also used for booleans.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import unnamed.cl;

public class NBTTagByte extends cl
{
	public byte value;

	public NBTTagByte(String name, byte value)
	{
		super(name);
		this.value = value;
	}

	public byte a()
	{
		return 1;
	}

	public cl b()
	{
		return new NBTTagByte(e(), value);
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeByte(value);
	}

	public void read(DataInput in) throws IOException
	{
		value = in.readByte();
	}

	/**
	 * Ignores the tag name, which the real equals also compares.
	 */
	public boolean equals(Object o)
	{
		return o instanceof NBTTagByte && ((NBTTagByte)o).value == value;
	}

	public int hashCode()
	{
		return value;
	}

	public String toString()
	{
		return value + "b";
	}
}
