package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.abw;
import unnamed.by;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

/**
 * Lists the unique items of one container type whose data the player may restore (level 4) and puts the selected
 * lost one back into the player's inventory. It is shown in stack 1; EmptyRestorerView takes its place when the
 * list is empty.
 */
public class RestorerContainer extends StackableContainer
{
	/**
	 * An item, supplied by a caller mod, that restores the items of one container type.
	 */
	public static interface ItemRestorer
	{
		public String getType();
		/** Server: the player uses the held restorer (PacketHandler.openRestorerOnServer). */
		public void restore(uf player, ye stack, abw world);
	}
	
	private static final int ROWS = 4;
	
	public String type;
	public String selectedId;
	public int restorerSlot;
	public ArrayList<String> items = new ArrayList<String>();
	private uf player;
	private int scroll = 0;
	private ContainerButton[] rows;
	private ContainerButton restoreButton;
	
	public RestorerContainer(String type, String selectedId, int restorerSlot)
	{
		super(176, 127);
		this.type = type;
		this.selectedId = selectedId;
		this.restorerSlot = restorerSlot;
	}
	
	public static ArrayList<String> getRestorableItems(uf player, String type)
	{
		UniqueItemData data = UniqueItemData.get(player.q);
		ArrayList<String> items = new ArrayList<String>();
		for (String uuid : data.items.keySet())
		{
			by tag = data.items.get(uuid);
			// Only entries with an inventory of this container type count, and only those on which
			// the player holds level 4.
			if (tag != null && tag.b("inventory") && tag.l("inventory").i("container-type").equals(type)
					&& data.hasRequiredPermission(player, uuid, 4))
				items.add(uuid);
		}
		// Sorting makes the order independent of the map's. It also keeps rows steady between
		// refreshes, since a row is picked by its position in the list.
		Collections.sort(items);
		return items;
	}
	
	/**
	 * Runs on both sides. addRestorer pushes a new view onto stack 1; clearExisting replaces the restorer view on top
	 * of stack 1; alreadyOpened (client) means the server has yet to follow.
	 */
	public static void createView(uf player, String type, String selectedId, boolean addRestorer, boolean clearExisting,
			boolean alreadyOpened, int playerInventorySlot)
	{
		if (!(player.bp instanceof ContainerStack))
			return;
		ContainerStack container = (ContainerStack) player.bp;
		StackableContainer top = container.getContainer(1);
		// clearExisting alone does nothing unless the top of stack 1 is already a restorer view.
		boolean replace = clearExisting && (top instanceof RestorerContainer || top instanceof EmptyRestorerView);
		if (!replace && !addRestorer)
			return;
		if (replace)
			container.closeContainer(player, 1);
		
		// An empty list gets EmptyRestorerView instead, which has no rows to fill.
		boolean empty = getRestorableItems(player, type).isEmpty();
		container.addContainer(player, 1, empty ? new EmptyRestorerView() : new RestorerContainer(type, selectedId, playerInventorySlot));
		
		// The client opened the view first, so the same request goes to the server. On the server
		// neither branch runs, so nothing is sent back.
		if (player.q.I && alreadyOpened)
			PacketHandler.createRestorerView(type, selectedId, addRestorer, clearExisting, true, playerInventorySlot);
		else if (player.q.I && addRestorer && empty)
			// The client may not have every restorable item yet: the server sends them, then both sides rebuild the view.
			PacketHandler.createRestorerView(type, selectedId, false, true, false, playerInventorySlot);
	}
	
	/**
	 * Button 0 restores the selected item: a new stack of the type's item carrying its identifier, so it opens to the
	 * stored contents. Refused unless the restorer is still in its slot and the item is restorable and not in the
	 * player's inventories. The client runs it too, in step with the server.
	 */
	public void specialButton(uf player, int button, String selectedStack)
	{
		// The restorer is read again from restorerSlot on every call, so moving the restorer away
		// from that slot blocks the restore.
		ye restorer = player.bn.a(restorerSlot);
		if (button != 0 || selectedStack == null || restorer == null || !(restorer.b() instanceof ItemRestorer)
				|| !((ItemRestorer) restorer.b()).getType().equals(type) || !getRestorableItems(player, type).contains(selectedStack))
			return;
		// An item still found in the player's inventories is not lost, and restoring it would give
		// a second stack for the same identifier.
		if (UniqueItem.findItem(player, selectedStack) != null)
		{
			new Translatable("problem.restorer.notlost").send(player);
			return;
		}
		
		ye stack = new ye((yc) UniqueItem.getContainerType(type), 1, 0);
		UniqueItem.setIdentifier(player, stack, selectedStack);
		// When a(stack) returns false, the stack goes to b instead.
		if (!player.bn.a(stack))
			player.b(stack);
	}
	
	@Override
	public boolean initContainer(uf player)
	{
		this.player = player;
		refresh();
		return true;
	}
	
	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers)
	{
		// Every container in the list is cast, so the list must hold only RestorerContainers.
		for (StackableContainer c : containers)
			((RestorerContainer) c).refresh();
		return true;
	}
	
	private void refresh()
	{
		items = getRestorableItems(player, type);
		if (rows != null)
			updateRows();
	}
	
	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) { }
	
	@Override
	public int getSlotCount()
	{ return 0; }
	
	@Override
	public int getRowSize()
	{ return 0; }
	
	@Override
	public void onClosed(uf player) { }
	
	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot)
	{ return null; }
	
	@Override
	public String getId()
	{ return "none"; }
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		rows = new ContainerButton[ROWS];
		for (int i = 0; i < ROWS; i++)
		{
			final int row = i;
			// Rows take ids 0 to ROWS-1, and the restore and back buttons take ROWS and ROWS+1.
			// Rows are 18 apart from y 18, so row 3 sits at y 72 and ends above the buttons at y
			// 100.
			gui.addButton(rows[i] = new ContainerButton(i, 8, 18 + i * 18, 160, 16, "", new ContainerStack.Callback()
			{
				@Override
				public void call()
				{
					// The item is read at click time with the current scroll. updateRows hides
					// rows past the end, so scroll + row stays inside the list.
					selectedId = items.get(scroll + row);
					updateRows();
				}
			}));
		}
		gui.addButton(restoreButton = new ContainerButton(ROWS, 8, 100, 78, 20, new Translatable("gui.restorer.restore").translate(),
				new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				// The restore runs here first and then goes to the server, so the rows can show
				// the item as found without waiting for a reply.
				specialButton(player, 0, selectedId);
				PacketHandler.restorerButtonClicked(0, selectedId);
				updateRows();
			}
		}));
		gui.addButton(new ContainerButton(ROWS + 1, 90, 100, 78, 20, gui.getBackButtonText(this), new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				gui.closeContainer(stackId);
			}
		}));
		updateRows();
	}
	
	private void updateRows()
	{
		// Keeps scroll between 0 and size - ROWS. With 6 items the range is 0 to 2, and with fewer
		// than ROWS items it is 0.
		scroll = Math.max(0, Math.min(scroll, items.size() - ROWS));
		for (int i = 0; i < ROWS; i++)
		{
			rows[i].i = scroll + i < items.size();
			if (!rows[i].i)
				continue;
			String uuid = items.get(scroll + i);
			boolean lost = UniqueItem.findItem(player, uuid) == null;
			// Only the first 13 characters of the identifier are shown, so identifiers must be at
			// least 13 characters long.
			rows[i].f = uuid.substring(0, 13) + (lost ? " " + new Translatable("gui.restorer.lost").translate() : "");
			rows[i].h = !uuid.equals(selectedId);
		}
		// Matches the checks in specialButton that the client can make: the selection is listed
		// and not found in the player's inventories.
		restoreButton.h = items.contains(selectedId) && UniqueItem.findItem(player, selectedId) == null;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int mouseX, int mouseY, int amount)
	{
		// One row per wheel event whatever the amount. A positive amount moves toward the start of
		// the list.
		scroll -= Integer.signum(amount);
		updateRows();
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		gui.drawRectangle(this, 0, 0, guiWidth, guiHeight, 0xFFC6C6C6);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		gui.text(this, new Translatable("gui.restorer", items.size()).translate()).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}
}
