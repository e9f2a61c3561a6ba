// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: posted when a
// player's item breaks.
package net.minecraftforge.event.entity.player;

import net.minecraftforge.event.Event;

import unnamed.uf;
import unnamed.ye;

/**
 * Extends Event directly, not PlayerEvent as in Forge.
 */
public class PlayerDestroyItemEvent extends Event
{
	public final uf entityPlayer;
	public final ye original;

	public PlayerDestroyItemEvent(uf player, ye original)
	{
		entityPlayer = player;
		this.original = original;
	}
}
