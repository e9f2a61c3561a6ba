// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: receives the packets of a channel.
package cpw.mods.fml.common.network;

import unnamed.cm;
import unnamed.ea;

public interface IPacketHandler
{
	void onPacketData(cm manager, ea packet, Player player);
}
