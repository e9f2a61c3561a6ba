// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the logical side.
package cpw.mods.fml.relauncher;

/**
 * Lacks the isClient and isServer methods of FML's Side.
 */
public enum Side
{
	CLIENT, SERVER
}
