// Stand-in for the host (Minecraft 1.6.4), not the real class: the NBT string tag (type 8).
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Equality here ignores the tag name; Minecraft's compares names too.
 */
public class ck extends cl
{
	public String a;

	public ck(String name, String value)
	{
		super(name);
		a = value;
	}

	public byte a()
	{
		return 8;
	}

	public cl b()
	{
		return new ck(e(), a);
	}

	public void write(DataOutput out) throws IOException
	{
		out.writeUTF(a);
	}

	public void read(DataInput in) throws IOException
	{
		a = in.readUTF();
	}

	public boolean equals(Object o)
	{
		return o instanceof ck && ((ck)o).a.equals(a);
	}

	public int hashCode()
	{
		return a.hashCode();
	}

	public String toString()
	{
		return "\"" + a + "\"";
	}
}
