// Stand-in for the host (Minecraft 1.6.4), not the real class: compressed NBT: a root compound as GZIP of
// (type byte 10, name UTF, the compound's own binary form from cl.write).
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ci
{
	public static byte[] a(by tag) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes));
		out.writeByte(tag.a());
		out.writeUTF(tag.e());
		tag.write(out);
		out.close();
		return bytes.toByteArray();
	}

	public static by a(byte[] data) throws IOException
	{
		DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(data)));
		try
		{
			if (in.readByte() != 10)
				throw new IOException("root tag is not a compound");
			by tag = new by(in.readUTF());
			tag.read(in);
			return tag;
		}
		finally
		{
			in.close();
		}
	}
}
