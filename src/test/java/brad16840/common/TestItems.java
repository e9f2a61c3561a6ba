/*
 * Gives the tests a backpack whose 27 slots live in a UniqueItemInventory named by the stack's
 * identifier, and a restorer tied to the same TYPE string. openContainer turns a backpack stack
 * into a BackpackPane unless its identifier is none. The pane fetches its inventory in
 * initContainer and refuses to open when there is none, saves it on close, and handles refresh and
 * save for all open panes of its class as one list.
 */
package brad16840.common;

import brad16840.common.gui.RestorerContainer;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;

import unnamed.abw;
import unnamed.by;
import unnamed.mo;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

/**
 * A caller mod for tests: a backpack (a UniqueItem that is a ContainerItem and an OpenableItem, 9x3 slots) and a
 * restorer for backpacks. Load it with Host.start(dir, Common.class, TestItems.class).
 */
@Mod(modid = "testitems", name = "Test items", version = "1")
public class TestItems
{
	public static final String TYPE = "testbackpack";
	public static Backpack backpack;
	public static Restorer restorer;
	
	@Mod.EventHandler
	public void init(FMLInitializationEvent event)
	{
		// Items and the container type live once per JVM; each host start registers the items again.
		if (backpack == null)
		{
			backpack = new Backpack(5001);
			restorer = new Restorer(5002);
			UniqueItem.registerContainerItem(backpack);
		}
		GameRegistry.registerItem(backpack, "backpack");
		GameRegistry.registerItem(restorer, "restorer");
	}
	
	public static class Backpack extends UniqueItem implements UniqueItem.ContainerItem, UniqueItem.OpenableItem
	{
		public Backpack(int id)
		{
			super(id);
		}
		
		/**
		 * Width 9 and height 3 match the 27 slots BackpackPane lays out.
		 */
		public int getSlotWidth(abw world, by tag, String id) { return 9; }
		public int getSlotHeight(abw world, by tag, String id) { return 3; }
		public String getContainerItemType() { return TYPE; }
		public boolean subscribeToContents() { return false; }
		
		/**
		 * Reports success only when the stack already carries an identifier, and assigns none
		 * itself.
		 */
		public boolean ensureInventoryIdentifiers(uf player, ye stack)
		{
			return UniqueItem.hasIdentifier(stack);
		}
		
		public StackableContainer openContainer(uf player, mo base, int slotId, ye parent, int slot)
		{
			String id = UniqueItem.getIdentifier(parent);
			// An identifier of none gets no pane, so null is returned and no pane is added.
			return id.equals("none") ? null : new BackpackPane(id);
		}
		
		public boolean open(uf player, ye stack, abw world)
		{
			// Always false, so using the backpack by itself opens nothing.
			return false;
		}
		
		public Integer getPreferreredStack(ContainerStack stack, int previousSlot)
		{
			return previousSlot;
		}
	}
	
	/** The backpack's 27 slots over its UniqueItemInventory. */
	public static class BackpackPane extends StackableContainer
	{
		public String uuid;
		public UniqueItemInventory inventory;
		
		public BackpackPane(String uuid)
		{
			super(176, 78);
			this.uuid = uuid;
		}
		
		@Override
		public boolean initContainer(uf player)
		{
			// A null inventory makes initContainer return false, so the pane is refused and adds
			// no slots.
			inventory = UniqueItemInventory.getInventory(player, uuid);
			if (inventory == null)
				return false;
			for (int i = 0; i < 27; i++)
				addSlotToContainer(ContainerStack.ContainerSection.CHEST, new ContainerSlot(player, inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
			return true;
		}
		
		@Override
		public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers)
		{
			// Stops at the first inventory whose refresh fails and returns false. Every pane in
			// the list is cast to BackpackPane.
			for (StackableContainer c : containers)
				if (!((BackpackPane) c).inventory.refreshInventory())
					return false;
			return true;
		}
		
		@Override
		public void static_saveInventories(uf player, ArrayList<StackableContainer> containers)
		{
			for (StackableContainer c : containers)
				((BackpackPane) c).inventory.saveInventory();
		}
		
		@Override
		public void onClosed(uf player)
		{
			// Saved on close as well as through static_saveInventories.
			inventory.saveInventory();
		}
		
		@Override
		public ye transferStackInSlot(uf player, ContainerSlot slot) { return null; }
		@Override
		public int getSlotCount() { return 27; }
		@Override
		public int getRowSize() { return 9; }
		@Override
		public String getId() { return uuid; }
		@Override
		public void drawBackground(int mouseX, int mouseY) { }
	}
	
	/** Restores backpacks; used from the hand it opens the player's inventory screen. */
	public static class Restorer extends yc implements RestorerContainer.ItemRestorer
	{
		public Restorer(int id)
		{
			super(id);
		}
		
		public String getType()
		{
			return TYPE;
		}
		
		public void restore(uf player, ye stack, abw world)
		{
			// Opens gui 1 of Common.instance at the player's u, v and w, each cast to int.
			player.openGui(Common.instance, 1, world, (int) player.u, (int) player.v, (int) player.w);
		}
	}
}
