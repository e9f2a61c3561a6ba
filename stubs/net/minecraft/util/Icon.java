// Stand-in for the host (Minecraft 1.6.4), not the real class: an item icon (unnamed in the tree), known by its name.
package net.minecraft.util;

public class Icon
{
	public final String name;

	public Icon(String name)
	{
		this.name = name;
	}
}
