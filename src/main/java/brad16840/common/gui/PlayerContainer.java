/*
 * Shows the 36 main slots of a ud inventory in one container stack and opens other containers from
 * it. initContainer lays out three rows for indices 9 to 35 and a hotbar row for 0 to 8, and
 * onClosed lets UpdatableItem stacks refresh themselves. keyPressed turns the permission key and
 * the optional load key into packet requests. A right click saves the shared container's
 * inventories and then, depending on the item, adds an OpenableItem's container, a
 * CraftingContainer or a restorer view, targeting this stack or, with shift held, the next one.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;
import brad16840.common.permissions.PacketHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import unnamed.aqz;
import unnamed.bjo;
import unnamed.bkb;
import unnamed.kp;
import unnamed.ud;
import unnamed.uf;
import unnamed.ye;
import unnamed.zh;

/**
 * Container showing the player's own inventory.
 */
public class PlayerContainer extends StackableContainer
{
	// Associated inventory.
	public ud inventory;
	// Texture for GUI's background.
	public static final bjo texture = new bjo("bcmod", "textures/gui/player.png");
	
	public PlayerContainer(ud inventory)
	{
		super(176, 100);
		this.inventory = inventory;
		// Achievement for opening the inventory.
		inventory.d.a(kp.f, 1);
	}

	/**
	 * Index x+y*9+9 puts inventory index 9 at the top left and 35 at the bottom right of rows at y
	 * 18, 36 and 54. The hotbar at y 76 leaves a 4-pixel gap after the last row ends at 72.
	 */
	@Override
	public boolean initContainer(uf player)
	{
		// Set up slots for player inventory.
		// Start with the primary rows.
		for(int y = 0; y < 3; y++)
		{ for(int x = 0; x < 9; x++)
		{ addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_NOT_HOTBAR,
				new ContainerSlot(player, this.inventory, x+y*9+9,
				8+x*18, 18+y*18)); }}
		// Now add the player hotbar.
		for (int x = 0; x < 9; x++)
		{ addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_HOTBAR,
				new ContainerSlot(player, this.inventory, x,
				8+x*18, 76)); }
		return true;
	}

	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> list)
	{ return true; }

	@Override
	public int getRowSize()
	{ return 9; }

	@Override
	public int getSlotCount()
	{ return 36; }

	@Override
	public void onClosed(uf player)
	{
		// Walks every index below j_(), not only the 36 shown, and calls updateItemStack with null
		// as its first argument on each UpdatableItem stack.
		for(int i = 0; i < inventory.j_(); i++)
		{
			final ye stack = inventory.a(i);
			if(stack != null && stack.b() instanceof UniqueItem.UpdatableItem)
			{ ((UniqueItem.UpdatableItem)stack.b()).updateItemStack(null, stack); }
		}
	}
	
	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> list) { }

	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot)
	{
		ye oStack = null;
		if(slot != null && slot.e())
		{
			ye stack = slot.d();
			oStack = stack.m();
			// Merges over range 0 to 36; the final slot.a call receives oStack, the copy made
			// before merging, not the reduced stack.
			if(!container.mergeItemStack(this, stack, 0, 36, false))
			{ return null; }
			slot.a(stack, oStack);
			if(stack.b == 0)
			{ slot.c((ye)null); }
			else
			{ slot.f(); }
			if(stack.b == oStack.b)
			{ return null; }
			slot.a(player, oStack);
		}
		return oStack;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int x, int y)
	{ gui.text(this, inventory.c() ? inventory.b() : bkb.a(inventory.b())).truncateString(guiWidth-16).drawString(8, 6, 0xFF404040); }

	@Override
	public String getId()
	{ return "none"; }
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int code)
	{
		if(code == Common.permissionKey.d)
		{
			// In the first stack the permission key only works without shift.
			if(!(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)
					|| Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))
					|| stackId != 0)
			{
				// Open the permission screen.
				PacketHandler.openPlayer();
				return true;
			}
			return false;
		}
		else if(Common.loadKeyBinding != null && code == Common.loadKeyBinding.d)
		{
			// Reached only when loadKeyBinding is set; a null player sends the request to the server, stack index 0.
			brad16840.common.PacketHandler.openEditorWindow(null, "loadbackpack", 0);
			return true;
		}
		else
		{ return false; }
	}
	
	/**
	 * Check right click to load and open a container for the item in this
	 * slot.
	 */
	@Override
	public boolean customRightClick(uf player, int slot, boolean holdingShift)
	{
		final ye stack = container.a(slot).d();
		// With shift held, open in the next stack, wrapping to the first.
		int newId = stackId;
		// Example: with three stacks, shift in stack 2 gives 3, which wraps to 0.
		if(holdingShift)
		{
			newId++;
			if(newId >= container.stacks.length)
			{ newId = 0; }
		}
		if(stack != null)
		{
			// Runs for any non-null stack before the item type is checked, so inventories are
			// saved even when the method then returns false.
			container.saveInventories(player);
			if(stack.b() instanceof UniqueItem.OpenableItem)
			{
				final UniqueItem.OpenableItem item = (UniqueItem.OpenableItem)stack.b();
				StackableContainer newContainer = item.openContainer(player, player.bn,
					container.a(slot).getSlotIndex(),
					stack, newId);
				// A null container still returns true; on the client, gui.overrideFailed is set
				// instead.
				if(newContainer != null)
				{ container.addContainer(player, item.getPreferreredStack(container, newId), newContainer); }
				else if(isClient())
				{ gui.overrideFailed = true; }
				return true;
			}
			else if(stack.b() instanceof zh && ((zh)stack.b()).g() == aqz.aD.cF
				&& !Common.disableCraftingGui)
			{
				// Reached only for a zh item whose g() equals aqz.aD.cF, and only while
				// Common.disableCraftingGui is false. It opens in newId directly, not through a
				// preferred stack.
				container.addContainer(player, newId, new CraftingContainer(player));
				return true;
			}
			else if(stack.b() instanceof RestorerContainer.ItemRestorer)
			{
				if(Common.disableItemRestorers)
				{ return false; }
				// Only the side where player.q.I is false subscribes the player; createView runs
				// on both sides, with the slot's index as its last argument.
				if(!player.q.I)
				{ brad16840.common.PacketHandler.subscribePlayerForRestore(player); }
				RestorerContainer.createView(player, ((RestorerContainer.ItemRestorer)stack.b()).getType(), null, true, false, false, container.a(slot).getSlotIndex());
				return true;
			}
			return false;
		}
		return false;
	}
}
