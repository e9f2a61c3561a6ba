package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.mo;
import unnamed.uf;
import unnamed.uy;
import unnamed.we;
import unnamed.ye;

/**
 * The open container of a stacked screen: a fixed number of stacks of panes, of which the last
 * pane of each stack is shown. The slots of the shown panes are the container's slots, in stack
 * order, each pane's slots in the order it added them.
 */
public class ContainerStack extends uy
{
	public static interface Callback
	{
		public void call();
	}
	
	/**
	 * A read-only inventory for slots that only display items: subclasses supply a(int) and j_().
	 */
	public static class InvalidInventory implements mo
	{
		public ye a(int slot) { return null; }
		public ye a(int slot, int amount) { return null; }
		public void a(int slot, ye stack) {}
		public boolean a(uf player) { return true; }
		public ye a_(int slot) { return null; }
		public String b() { return ""; }
		public boolean b(int slot, ye stack) { return false; }
		public boolean c() { return true; }
		public int d() { return 64; }
		public void e() {}
		public void g() {}
		public int j_() { return 0; }
		public void k_() {}
	}
	
	public static enum ContainerSection
	{
		CRAFTING_OUT, CRAFTING_IN, INVENTORY_NOT_HOTBAR, INVENTORY_HOTBAR, CHEST
	}
	
	/**
	 * Which stacks are drawn in the top row; the others form the bottom row.
	 */
	public static class Layout
	{
		private final boolean[] top;
		
		public Layout(boolean... top)
		{
			this.top = top;
		}
		
		public boolean isTop(int stackId)
		{
			// Throws for a stackId beyond the flags given.
			return top[stackId];
		}
	}
	
	private static class SlotEntry
	{
		StackableContainer owner;
		ContainerSection section;
		StackableContainer.ContainerSlot slot;
		int x, y;
	}
	
	public ArrayList<StackableContainer>[] stacks;
	public Layout layout = new Layout(true, false);
	public boolean reupdateContainers = false;
	@SideOnly(Side.CLIENT)
	public ContainerStackGui gui;
	
	// Size of the combined layout and each stack's offset in it.
	public int width, height;
	private int[] offsetX, offsetY;
	
	/**
	 * Slots registered by panes, shown or covered. x and y keep each slot's place within its own
	 * pane.
	 */
	private ArrayList<SlotEntry> entries = new ArrayList<SlotEntry>();
	// The entry of each container slot, by slot number.
	private ArrayList<SlotEntry> shown = new ArrayList<SlotEntry>();
	
	@SuppressWarnings("unchecked")
	public ContainerStack()
	{
		// Two stacks. The layout needs a flag for each, as the default Layout(true, false) gives.
		stacks = new ArrayList[2];
		for (int i = 0; i < stacks.length; ++i)
		{
			stacks[i] = new ArrayList<StackableContainer>();
		}
		offsetX = new int[stacks.length];
		offsetY = new int[stacks.length];
	}
	
	public StackableContainer getContainer(int stackId)
	{
		if (stacks[stackId].isEmpty())
			return null;
		return stacks[stackId].get(stacks[stackId].size() - 1);
	}
	
	/**
	 * Pushes c onto stack stackId (stack 0 when null), with the chain of items that holds c's item;
	 * the pane it covers is closed. Returns false, adding nothing, when c's initContainer refuses.
	 */
	public boolean addContainer(uf player, Integer stackId, StackableContainer c)
	{
		// stackId is set before the pane is initialised or laid out.
		c.stackId = stackId == null ? 0 : stackId;
		refreshIdChain(player, c);
		if (gui != null)
			c.initGui(gui);
		// On refusal, the slots it registered while initialising are dropped and the stack is left
		// as it was.
		if (!c.setAndInitContainer(player, this))
		{
			removeEntries(c);
			return false;
		}
		// The covered pane is closed and loses its slots, but stays on the stack to be set up
		// again by closeContainer.
		StackableContainer covered = getContainer(c.stackId);
		if (covered != null)
		{
			covered.onClosed(player);
			removeEntries(covered);
		}
		stacks[c.stackId].add(c);
		layoutSlots();
		return true;
	}
	
	/**
	 * cs[i] goes onto stack i.
	 */
	public void addContainers(uf player, StackableContainer[] cs)
	{
		for (int i = 0; i < cs.length; ++i)
		{
			addContainer(player, i, cs[i]);
		}
	}
	
	public void addSlotToContainer(StackableContainer owner, ContainerSection section, StackableContainer.ContainerSlot slot)
	{
		SlotEntry entry = new SlotEntry();
		entry.owner = owner;
		entry.section = section;
		entry.slot = slot;
		// Kept because layoutSlots overwrites slot.h and slot.i with layout positions. Without
		// this, offsets would add up on every layout.
		entry.x = slot.h;
		entry.y = slot.i;
		entries.add(entry);
	}
	
	/**
	 * Pops the shown pane of the stack; the pane it covered is set up again, and popped too when
	 * it refuses. When no pane is left on the server, the screen closes.
	 */
	public void closeContainer(uf player, int stackId)
	{
		if (stacks[stackId].isEmpty())
			return;
		// The popped pane is unloaded and closed. Covered panes that refuse below are only
		// unloaded, having been closed when they were covered.
		StackableContainer c = stacks[stackId].remove(stacks[stackId].size() - 1);
		c.onUnload(player);
		c.onClosed(player);
		removeEntries(c);
		// Repeats until a pane accepts or the stack is empty.
		while (!stacks[stackId].isEmpty() && !getContainer(stackId).setAndInitContainer(player, this))
		{
			c = stacks[stackId].remove(stacks[stackId].size() - 1);
			c.onUnload(player);
			removeEntries(c);
		}
		layoutSlots();
		
		for (ArrayList<StackableContainer> stack : stacks)
		{
			if (!stack.isEmpty())
				return;
		}
		// Closes only when player.q.I is false, and only once every stack is empty.
		if (!player.q.I)
			closeScreen(player);
	}
	
	public static void closeScreen(uf player)
	{
		player.closeScreen();
	}
	
	/**
	 * Initialises every shown pane again and lays the slots out anew.
	 */
	public void updateContainers(uf player)
	{
		for (int i = 0; i < stacks.length; ++i)
		{
			StackableContainer c = getContainer(i);
			if (c != null)
			{
				// Slots are removed before re-initialising, so a pane does not register them
				// twice.
				removeEntries(c);
				c.setAndInitContainer(player, this);
			}
		}
		layoutSlots();
	}
	
	public int getOffsetX(StackableContainer c)
	{
		return offsetX[c.stackId];
	}
	
	public int getOffsetY(StackableContainer c)
	{
		return offsetY[c.stackId];
	}
	
	/**
	 * The pane owning container slot slotNumber, or null.
	 */
	public StackableContainer getOwner(int slotNumber)
	{
		// Out-of-range numbers, such as -999 for a click outside, give null.
		if (slotNumber < 0 || slotNumber >= shown.size())
			return null;
		return shown.get(slotNumber).owner;
	}
	
	/**
	 * Top and bottom rows of the shown panes, each row left to right in stack order and centred
	 * in the wider row. The shown panes' slots become the container's slots, moved by their
	 * pane's offset.
	 */
	private void layoutSlots()
	{
		int[] rowWidth = new int[2];
		int[] rowHeight = new int[2];
		// offsetX first holds the width of the row's earlier panes, and an empty stack takes no
		// room. Example: top pane 200 wide, bottom pane 176: width is 200, bottom offsetX is (200
		// - 176) / 2 = 12, and bottom offsetY is the top row's height.
		for (int i = 0; i < stacks.length; ++i)
		{
			StackableContainer c = getContainer(i);
			int row = layout.isTop(i) ? 0 : 1;
			offsetX[i] = rowWidth[row];
			if (c != null)
			{
				rowWidth[row] += c.guiWidth;
				rowHeight[row] = Math.max(rowHeight[row], c.guiHeight);
			}
		}
		width = Math.max(rowWidth[0], rowWidth[1]);
		height = rowHeight[0] + rowHeight[1];
		for (int i = 0; i < stacks.length; ++i)
		{
			int row = layout.isTop(i) ? 0 : 1;
			offsetX[i] += (width - rowWidth[row]) / 2;
			offsetY[i] = row == 0 ? 0 : rowHeight[0];
		}
		
		// Both lists are cleared together, so the base addSlotToContainer numbers slots from 0
		// again and keeps the lists parallel.
		inventorySlots.clear();
		inventoryItemStacks.clear();
		shown.clear();
		for (int i = 0; i < stacks.length; ++i)
		{
			StackableContainer c = getContainer(i);
			for (SlotEntry entry : entries)
			{
				if (c != null && entry.owner == c)
				{
					entry.slot.h = entry.x + offsetX[i];
					entry.slot.i = entry.y + offsetY[i];
					addSlotToContainer(entry.slot);
					shown.add(entry);
				}
			}
		}
		reupdateContainers = false;
		
		if (gui != null)
			gui.containerChanged();
	}
	
	private void removeEntries(StackableContainer c)
	{
		// Walks backwards so that removing an entry skips none.
		for (int i = entries.size() - 1; i >= 0; --i)
		{
			if (entries.get(i).owner == c)
				entries.remove(i);
		}
	}
	
	/**
	 * Shift-click: the slot's stack goes to the shown pane of the next stack that has one, through
	 * that pane's transferStackInSlot.
	 */
	@Override
	public ye transferStackInSlot(uf player, int slotNumber)
	{
		StackableContainer owner = getOwner(slotNumber);
		if (owner == null)
			return null;
		// Starts at 1 to skip the owner's own stack. With two stacks, a slot in stack 1 goes to
		// stack 0, since (1 + 1) % 2 = 0.
		for (int i = 1; i < stacks.length; ++i)
		{
			StackableContainer target = getContainer((owner.stackId + i) % stacks.length);
			if (target != null)
				return target.transferStackInSlot(player, shown.get(slotNumber).slot);
		}
		return null;
	}
	
	/**
	 * Merges stack into target's slots start to endExclusive, counted in the order target added
	 * them. target must be shown.
	 */
	public boolean mergeItemStack(StackableContainer target, ye stack, int start, int endExclusive, boolean reverse)
	{
		for (int i = 0; i < shown.size(); ++i)
		{
			// A shown pane's slots are contiguous, so its first slot number plus start gives the
			// range. Example: first slot 36, start 0, end 9 covers slots 36 to 44.
			if (shown.get(i).owner == target)
				return mergeItemStack(stack, i + start, i + endExclusive, reverse);
		}
		return false;
	}
	
	/**
	 * Calls each pane class's static_saveInventories once, with all panes of that class.
	 */
	public void saveInventories(uf player)
	{
		for (ArrayList<StackableContainer> list : byClass().values())
		{
			// Covered panes are included, and each list holds at least one pane.
			list.get(0).static_saveInventories(player, list);
		}
	}
	
	/**
	 * Calls each pane class's static_refreshInventories once, with all panes of that class, then
	 * finds again the chain of items that holds each pane's item. False when a pane is no longer
	 * valid.
	 */
	public boolean refreshInventories(uf player)
	{
		for (ArrayList<StackableContainer> list : byClass().values())
		{
			// Stops at the first failure; later classes are not refreshed.
			if (!list.get(0).static_refreshInventories(player, list))
				return false;
		}
		for (ArrayList<StackableContainer> stack : stacks)
		{
			for (StackableContainer c : stack)
			{
				if (!refreshIdChain(player, c))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Finds again the chain of items that holds c's item; false when it is nowhere. A pane without
	 * an item ("none") has no chain.
	 */
	private static boolean refreshIdChain(uf player, StackableContainer c)
	{
		return c.getId().equals("none") || UniqueItem.refreshIdChain(player, c.getId(), null, c.idChain);
	}
	
	private LinkedHashMap<Class<?>, ArrayList<StackableContainer>> byClass()
	{
		// Insertion order keeps classes in the order first met, stack 0 bottom to top first.
		LinkedHashMap<Class<?>, ArrayList<StackableContainer>> map = new LinkedHashMap<Class<?>, ArrayList<StackableContainer>>();
		for (ArrayList<StackableContainer> stack : stacks)
		{
			for (StackableContainer c : stack)
			{
				if (!map.containsKey(c.getClass()))
					map.put(c.getClass(), new ArrayList<StackableContainer>());
				map.get(c.getClass()).add(c);
			}
		}
		return map;
	}
	
	/**
	 * Takes the current slot contents as sent, so b() sends nothing for them.
	 */
	public void detectAndIgnoreChanges()
	{
		for (int i = 0; i < inventorySlots.size(); ++i)
		{
			ye stack = inventorySlots.get(i).d();
			inventoryItemStacks.set(i, stack == null ? null : stack.m());
		}
	}
	
	/**
	 * A right-click on a slot that its pane takes over: customRightClick on a slot with a stack,
	 * customRightClickOnEmpty on an empty one.
	 */
	public boolean rightClick(uf player, int slotNumber, boolean holdingShift)
	{
		StackableContainer owner = getOwner(slotNumber);
		if (owner == null)
			return false;
		if (a(slotNumber).e())
			return owner.customRightClick(player, slotNumber, holdingShift);
		return owner.customRightClickOnEmpty();
	}
	
	/**
	 * Server side of a right-click the client's pane took over; false means the two sides differ.
	 */
	public boolean overrideRightClick(int slot, int mouseClick, boolean holdingShift, uf player)
	{
		return rightClick(player, slot, holdingShift);
	}
	
	/**
	 * Server side of a right-click the client's pane did not take: the pane's tryRightClickServer,
	 * else the normal click.
	 */
	public void tryRightClick(int slot, int mouseClick, boolean holdingShift, uf player, short transactionId)
	{
		StackableContainer owner = getOwner(slot);
		if (owner != null && owner.tryRightClickServer(player, slot, holdingShift))
			return;
		slotClick(slot, mouseClick, holdingShift ? 1 : 0, player);
	}
	
	@Override
	public boolean a(uf player)
	{
		return true;
	}
	
	/**
	 * Every pane, the shown ones first, is unloaded; the shown ones are closed too (the covered
	 * ones were closed when they were covered).
	 */
	@Override
	public void onContainerClosed(uf player)
	{
		super.onContainerClosed(player);
		for (ArrayList<StackableContainer> stack : stacks)
		{
			for (int i = stack.size() - 1; i >= 0; --i)
			{
				stack.get(i).onUnload(player);
				if (i == stack.size() - 1)
					stack.get(i).onClosed(player);
			}
		}
	}
}
