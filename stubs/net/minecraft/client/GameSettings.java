// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the client's game settings.
package net.minecraft.client;

import unnamed.ats;

public class GameSettings
{
	public boolean ab;
	public ats keyBindInventory = new ats("key.inventory", 18);
}
