// Stand-in for the host (Minecraft 1.6.4), not the real class: the NBT short tag (type 2).
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class cf extends cl
{
	public short a;

	public cf(String name, short value)
	{
		super(name);
		a = value;
	}

	public byte a()
	{
		return 2;
	}

	public cl b()
	{
		return new cf(e(), a);
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeShort(a);
	}

	public void read(DataInput in) throws IOException
	{
		a = in.readShort();
	}

	public boolean equals(Object o)
	{
		return o instanceof cf && ((cf)o).a == a;
	}

	public int hashCode()
	{
		return a;
	}

	public String toString()
	{
		return a + "s";
	}
}
