// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the player's ender
// chest inventory (27 slots), shown through the ender chest it was last bound to.
package unnamed;

import host.ArrayInventory;

public class wb implements ArrayInventory
{
	private final ye[] stacks = new ye[27];
	public asf associatedChest;

	public void a(asf chest) { associatedChest = chest; }

	public ye[] slots() { return stacks; }

	public String b() { return "container.enderchest"; }
}
