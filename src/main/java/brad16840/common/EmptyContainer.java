package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import unnamed.ue;
import unnamed.yd;

/**
 * Placeholder with no slots, no drawing and no stored state. Transfers always return null.
 */
public class EmptyContainer extends StackableContainer {

	public EmptyContainer() {
		super(0, 0);
	}

	@Override
	public String getId() {
		return "none";
	}

	@Override
	public boolean initContainer(ue player) { return true; }

	@Override
	public boolean static_refreshInventories(ue player, ArrayList<StackableContainer> containers) { return true; }

	@Override
	public void static_saveInventories(ue player, ArrayList<StackableContainer> containers) {}

	@Override
	public int getSlotCount() { return 0; }

	@Override
	public int getRowSize() { return 0; }

	@Override
	public void onClosed(ue player) {}

	@Override
	public yd transferStackInSlot(ue player, ContainerSlot slotNumber) { return null; }

	@SideOnly(Side.CLIENT)
	@Override
	public void drawBackground(int x, int y){}

}
