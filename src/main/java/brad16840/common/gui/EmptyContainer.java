/*
 * Fills a stack position with a container of zero width and height and no slots. initContainer and
 * static_refreshInventories return true, transferStackInSlot returns null, the close, save and
 * draw hooks do nothing, and its id is "none".
 */
package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import unnamed.uf;
import unnamed.ye;

public class EmptyContainer extends StackableContainer
{
	// 0-width container without slots.
	public EmptyContainer() { super(0, 0); }

	@Override
	public boolean initContainer(uf player)
	{ return true; }

	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> list)
	{ return true; }

	@Override
	public int getRowSize()
	{ return 0; }

	@Override
	public int getSlotCount()
	{ return 0; }

	@Override
	public void onClosed(uf player) { }

	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> list) { }

	/**
	 * With no slots there is nothing to move, so null is returned for any slot given.
	 */
	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot)
	{ return null; }

	@Override
	public String getId()
	{ return "none"; }

	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y) { }
}
