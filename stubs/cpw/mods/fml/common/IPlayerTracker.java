// Stand-in for the host (FML for Minecraft 1.6.4), not the real class: told when a player logs in (server side).
package cpw.mods.fml.common;

import unnamed.uf;

public interface IPlayerTracker
{
	/**
	 * FML's interface also has logout, respawn and dimension calls.
	 */
	void onPlayerLogin(uf player);
}
