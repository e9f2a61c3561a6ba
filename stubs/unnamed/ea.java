// Stand-in for the host (Minecraft 1.6.4), not the real class: the custom-payload packet (channel name + bytes).
package unnamed;

public class ea extends ey
{
	public String a;
	public byte[] c;

	/**
	 * No 32767-byte payload check here, unlike Minecraft.
	 */
	public ea(String channel, byte[] data)
	{
		a = channel;
		c = data;
	}
}
