// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a block side.
package net.minecraftforge.common;

public enum ForgeDirection
{
	DOWN
}
