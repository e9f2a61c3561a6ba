/*
 * Stands in as a StackableContainer of size zero with no slots or rows: initialisation and refresh
 * report success, saving and closing do nothing, transferStackInSlot returns null and nothing is
 * drawn.
 */
package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import unnamed.uf;
import unnamed.ye;

public class EmptyContainer extends StackableContainer {

	/**
	 * Zero width and height agree with getSlotCount and getRowSize.
	 */
	public EmptyContainer() {
		super(0, 0);
	}

	@Override
	public String getId() {
		return "none";
	}

	@Override
	public boolean initContainer(uf player) { return true; }

	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) { return true; }

	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) {}

	@Override
	public int getSlotCount() { return 0; }

	@Override
	public int getRowSize() { return 0; }

	@Override
	public void onClosed(uf player) {}

	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slotNumber) { return null; }

	@SideOnly(Side.CLIENT)
	@Override
	public void drawBackground(int x, int y){}

}
