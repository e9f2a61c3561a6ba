// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: tick types.
package cpw.mods.fml.common;

public enum TickType
{
	CLIENT
}
