// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the in-game overlay (its tick counter).
package net.minecraft.client;

public class IngameGui
{
	private int updateCounter;

	public int c()
	{
		return updateCounter;
	}

	public void tick()
	{
		updateCounter++;
	}
}
