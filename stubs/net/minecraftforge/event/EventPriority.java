// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: event handler priority (not used for ordering here).
package net.minecraftforge.event;

public enum EventPriority
{
	/**
	 * Forge's also has HIGHEST, HIGH, LOW and LOWEST.
	 */
	NORMAL
}
