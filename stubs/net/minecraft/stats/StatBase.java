// Stand-in for the host (Minecraft 1.6.4), not the real class: a stat or achievement (unnamed in the tree), known by its name.
package net.minecraft.stats;

public class StatBase
{
	public final String name;

	public StatBase(String name)
	{
		this.name = name;
	}

	public boolean equals(Object o)
	{
		return o instanceof StatBase && ((StatBase)o).name.equals(name);
	}

	public int hashCode()
	{
		return name.hashCode();
	}

	public String toString()
	{
		return name;
	}
}
