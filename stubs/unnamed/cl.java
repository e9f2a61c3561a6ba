// Stand-in for the host (Minecraft 1.6.4), not the real class: the NBT base tag (type id, name, copy, plain binary form).
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.minecraft.nbt.NBTTagByte;

public abstract class cl
{
	private String name;

	protected cl(String name)
	{
		this.name = name == null ? "" : name;
	}

	public abstract byte a();

	public abstract cl b();

	public String e()
	{
		return name;
	}

	public cl setName(String name)
	{
		this.name = name == null ? "" : name;
		return this;
	}

	public abstract void write(DataOutput out) throws IOException;

	public abstract void read(DataInput in) throws IOException;

	public static cl newTag(byte type, String name)
	{
		switch (type)
		{
		case 1: return new NBTTagByte(name, (byte)0);
		case 2: return new cf(name, (short)0);
		case 3: return new cj(name, 0);
		case 8: return new ck(name, "");
		case 9: return new cg(name);
		case 10: return new by(name);
		// Minecraft's newTag returns null here instead of throwing.
		default: throw new IllegalArgumentException("unknown NBT tag type " + type);
		}
	}
}
