// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: Forge's event bus (one per process, kept across host starts).
package net.minecraftforge.common;

import net.minecraftforge.event.EventBus;

public class MinecraftForge
{
	public static final EventBus EVENT_BUS = new EventBus();
}
