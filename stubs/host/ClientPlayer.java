// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a client's player.
package host;

import unnamed.abw;
import unnamed.uf;

public class ClientPlayer extends uf
{
	public ClientPlayer(abw world, String name)
	{
		super(world, name);
	}
}
