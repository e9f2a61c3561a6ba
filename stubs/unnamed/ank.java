// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the chest block. m()
// tells whether a cat sits on the chest at x,y,z; the stand-in world has no ocelots, so never.
package unnamed;

public class ank
{
	public static boolean m(abw world, int x, int y, int z)
	{
		return false;
	}
}
