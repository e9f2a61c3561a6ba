// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the one-slot
// inventory holding a crafting result; taking from it takes the whole result.
package unnamed;

import host.ArrayInventory;

public class wc implements ArrayInventory
{
	private final ye[] result = new ye[1];

	public wc() { }

	public ye[] slots() { return result; }

	public ye a(int index, int count) { return a_(index); }

	public String b() { return "Result"; }
}
