// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the client's player controller (window clicks).
package net.minecraft.client;

import host.Host;
import unnamed.uf;
import unnamed.ye;

public class PlayerController
{
	public ye windowClick(int windowId, int slot, int button, int mode, uf player)
	{
		ye result = player.bp.slotClick(slot, button, mode, player);
		Host.get().toServer(player, serverPlayer -> {
			if (serverPlayer.bp.windowId == windowId)
			{
				serverPlayer.bp.slotClick(slot, button, mode, serverPlayer);
			}
		});
		return result;
	}
}
