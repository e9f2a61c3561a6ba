// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: sends packets; host.Host queues them and delivers them in pump().
package cpw.mods.fml.common.network;

import host.Connection;
import host.Host;
import unnamed.atv;
import unnamed.ea;
import unnamed.ey;
import unnamed.uf;

public class PacketDispatcher
{
	/** From the client that runs now. */
	public static void sendPacketToServer(ey packet)
	{
		Connection c = Host.get().connectionOf(atv.w().h);
		Host.get().toServer(c.clientPlayer, serverPlayer -> deliver(c, packet, serverPlayer));
	}

	public static void sendPacketToPlayer(ey packet, Player player)
	{
		Connection c = Host.get().connectionOf((uf) player);
		Host.get().toClient(c.serverPlayer, clientPlayer -> deliver(c, packet, clientPlayer));
	}

	public static void sendPacketToAllPlayers(ey packet)
	{
		for (Connection c : Host.get().connections())
		{
			sendPacketToPlayer(packet, c.serverPlayer);
		}
	}

	private static void deliver(Connection c, ey packet, uf receiver)
	{
		ea payload = (ea) packet;
		for (IPacketHandler handler : NetworkRegistry.instance().getPacketHandlers(payload.a))
		{
			handler.onPacketData(c.manager, payload, receiver);
		}
	}
}
