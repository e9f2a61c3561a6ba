// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a chest's tile entity,
// a 27-slot inventory; h counts the players that have it open.
package unnamed;

import host.ArrayInventory;

public class ary extends asp implements ArrayInventory
{
	private final ye[] stacks = new ye[27];
	public int h;

	public ye[] slots() { return stacks; }

	public String b() { return "container.chest"; }

	public void k_() { h++; }

	public void g() { h--; }
}
