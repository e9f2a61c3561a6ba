// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the vanilla chest
// container: the chest's slots (9 per row) above the player's 27 main and 9 hotbar slots.
package unnamed;

/**
 * No shift-click here, unlike Minecraft's chest container.
 */
public class vj extends uy
{
	private final mo chest;

	public vj(mo playerInventory, mo chest)
	{
		this.chest = chest;
		int rows = chest.j_() / 9;
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < 9; x++)
				addSlotToContainer(new we(chest, x + y * 9, 8 + x * 18, 18 + y * 18));
		int top = 18 + rows * 18 + 13;
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 9; x++)
				addSlotToContainer(new we(playerInventory, x + y * 9 + 9, 8 + x * 18, top + y * 18));
		for (int x = 0; x < 9; x++)
			addSlotToContainer(new we(playerInventory, x, 8 + x * 18, top + 58));
		chest.k_();
	}

	public boolean a(uf player) { return chest.a(player); }

	public void onContainerClosed(uf player)
	{
		super.onContainerClosed(player);
		chest.g();
	}
}
