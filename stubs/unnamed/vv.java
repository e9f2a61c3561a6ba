// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a vanilla container
// over the player's own inventory: 27 main and 9 hotbar slots.
package unnamed;

public class vv extends uy
{
	public vv(ud playerInventory)
	{
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 9; x++)
				addSlotToContainer(new we(playerInventory, x + y * 9 + 9, 8 + x * 18, 84 + y * 18));
		for (int x = 0; x < 9; x++)
			addSlotToContainer(new we(playerInventory, x, 8 + x * 18, 142));
	}

	public boolean a(uf player) { return true; }
}
