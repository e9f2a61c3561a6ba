// Stand-in for the host (Minecraft 1.6.4), not the real class: the NBT int tag (type 3).
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class cj extends cl
{
	public int a;

	public cj(String name, int value)
	{
		super(name);
		a = value;
	}

	public byte a()
	{
		return 3;
	}

	public cl b()
	{
		return new cj(e(), a);
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeInt(a);
	}

	public void read(DataInput in) throws IOException
	{
		a = in.readInt();
	}

	public boolean equals(Object o)
	{
		return o instanceof cj && ((cj)o).a == a;
	}

	public int hashCode()
	{
		return a;
	}

	public String toString()
	{
		return "" + a;
	}
}
