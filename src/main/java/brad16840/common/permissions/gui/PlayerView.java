/*
 * Shows a screen that lists the permission groups a player owns, can edit or can use, one tab
 * each, plus a moderator on/off toggle shown only for operators. When needsUpdating is set,
 * refreshData rebuilds a PermissionPlayerData by sorting every non-player group into one of three
 * lists, sends it with PacketHandler.updateClientPlayer and refreshes the screen. On the client,
 * initButtons builds a scrolling list whose data provider reads data and displayedGroup, two radio
 * button rows and a back button, and mouse events are passed to them in turn. The selection is
 * kept as a tab index plus a row, apart from the tab on view, so it survives tab switches, and
 * each tab keeps its own scroll position.
 */
package brad16840.common.permissions.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import org.lwjgl.opengl.GL11;

import unnamed.atv;
import unnamed.uf;
import unnamed.ye;
import unnamed.bjo;
import unnamed.by;

public class PlayerView extends StackableContainer {

	@SideOnly(Side.CLIENT)
	private ContainerList list;
	@SideOnly(Side.CLIENT)
	private RadioButtonGroup moderatorTab;
	@SideOnly(Side.CLIENT)
	private RadioButtonGroup groupTab;
	
	/**
	 * Replaced whole by refreshData; allowState is -1 for a non-operator, 0 for an operator who is
	 * not a moderator and 1 for a moderator, and a negative value hides the moderator row.
	 */
	public ClientState.PermissionPlayerData data;

	// index of the currently displayed owner/admin/member tab
	public int displayedGroup;
	// index of owner/admin/member tab on which these items were selected
	public int selectedGroup;
	// index of the selected item in the list
	public int selectedRow;
	
	public boolean editingOwner;
	
	/**
	 * Starts false so the first initContainer keeps the data given to the constructor; onClosed
	 * sets it so the next init reloads.
	 */
	public boolean needsUpdating = false;
	
	// stores the scroll position of each list for storing when swapping tabs
	private int[] storedScrollPos = new int[3];
	
	private static final bjo texture = new bjo("bcmod", "textures/gui/permission_player.png");
	
	public PlayerView(ClientState.PermissionPlayerData data)
	{
		super(176, 192);
		
		this.data = data;
		
		// -1 means no row has been selected yet.
		this.selectedRow = -1;
		this.displayedGroup = 0;
		this.selectedGroup = 0;
	}
	
	public boolean refreshData(uf player)
	{
		// Always returns true, so initContainer never fails because of this method.
		if (!needsUpdating || player.q.I)
			return true;
		
		PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
		
		ClientState.PermissionPlayerData playerData = new ClientState.PermissionPlayerData(
				PermissionGroup.isOp(p) ? (p.isModerator(p) ? 1 : 0)
					: -1,
				new ClientState.PermissionGroupState(player.bu, true));

		// All permissions are loaded before PermissionData.groups is walked so the lists are
		// complete.
		PermissionData.get(player.q).loadAllPermissions(player.q);

		for (PermissionGroup group : PermissionData.groups.values())
		{
			if (group instanceof PermissionPlayer || group == null)
				continue;

			// First match wins, so each group lands in at most one list: a group the player can
			// both edit and use goes only to admin, and groups the player cannot use are left out.
			if (group.isOwner(p))
				playerData.owner.add(new ClientState.PermissionGroupState(group, true));
			else if (group.canEdit(p))
			{
				playerData.admin.add(new ClientState.PermissionGroupState(group, group.canView(p, false)));
			}
			else if (group.canUse(p))
			{
				playerData.member.add(new ClientState.PermissionGroupState(group, group.canView(p, false)));
			}
		}
		
		// Row indices, selectedRow included, are positions in these sorted lists.
		Collections.sort(playerData.owner);
		Collections.sort(playerData.admin);
		Collections.sort(playerData.member);
		
		this.data = playerData;
		
		// Passes the index of the last entry in this container's stack along with the new data.
		PacketHandler.updateClientPlayer(this.container.stacks[this.stackId].size() - 1, playerData, player);

		this.updateScreen();

		return true;
	}
	
	@Override
	public boolean initContainer(uf player) {
		if (!refreshData(player)) return false;
		return true;
	}
	

	/**
	 * Only item types that are ViewableItem open; their view is pushed onto the container stack,
	 * and false lets the caller fall back to opening the group.
	 */
	public boolean viewItem(uf player, String type, String uuid)
	{
		UniqueItem.ContainerItem containerType = UniqueItem.getContainerType(type);
		if (containerType instanceof UniqueItem.ViewableItem)
		{
			container.addContainer(player, null, ((UniqueItem.ViewableItem)containerType).viewItem(player, uuid, 0));
			return true;
		}
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public void openGroup() {
		ClientState.PermissionGroupState group = getSelectedGroup();
		// Only ids starting G_ or I_ can be opened, and only when canView is set.
		if (group == null || !group.canView || (!group.id.startsWith("G_") && !group.id.startsWith("I_"))) return;
		
		// I_@ ids, which the list shows as blocks, skip the item lookup and go straight to the
		// group packet.
		if (group.id.startsWith("I_") && !group.id.startsWith("I_@"))
		{
			by tag = UniqueItemData.get(atv.w().theWorld).getItemData(group.name, false);
			if (tag != null && tag.b("inventory") && tag.l("inventory").b("container-type"))
			{
				String type = tag.l("inventory").i("container-type");
				// Taken before viewItem adds a container, so the packet carries this view's stack
				// position.
				int stackPos = this.stackId;
				if (viewItem(atv.w().h, type, group.name))
				{
					PacketHandler.viewItem(stackPos, type, group.name);
					return;
				}
			}
		}

		PacketHandler.openGroup(0, group, true);
	}

	@SideOnly(Side.CLIENT)
	private ClientState.PermissionGroupState getSelectedGroup()  {
		ClientState.PermissionGroupState group = null;
		if (this.selectedGroup == 0) {
			if (this.selectedRow < this.data.owner.size())
				group = this.data.owner.get(this.selectedRow);
		} else if (this.selectedGroup == 1) {
			if (this.selectedRow < this.data.admin.size())
				group = this.data.admin.get(this.selectedRow);
		} 
		else if (this.selectedRow < this.data.member.size())
			group = this.data.member.get(this.selectedRow);
		return group;
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public void initButtons() {
		
		// With the moderator row hidden, the list and tabs move up 20 pixels and the list grows by
		// 20: it starts at y 18 with height 143 instead of y 38 with height 123.
		final int yShift = this.data.allowState<0 ? 20 : 0;
		
		this.list = new ContainerList(this, 7, 38-yShift, 161, 123+yShift, new ContainerList.DataProvider(this) {
			
			@Override
			public int size() {
				return displayedGroup == 0 ? data.owner.size()
						: displayedGroup == 1 ? data.admin.size()
						: data.member.size();
			}
			
			@Override
			public void rowSelected(int row, boolean doubleClicked, int mx) {
				// A double click, or a second click on the already selected row of the shown tab,
				// opens the group; any other click only selects.
				if (displayedGroup == selectedGroup && (doubleClicked || selectedRow == row))
					openGroup();
				selectedGroup = displayedGroup;
				selectedRow = row;
			}
			
			@Override
			public int getRowHeight(int slot) {
				return 11;
			}
			
			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {
				// The 11-pixel hit box matches getRowHeight.
				boolean hovered = mx >= x && mx < x+width && my >= y && my < y+11;
				boolean selected = (displayedGroup == selectedGroup) && (selectedRow == row);
				int
					color1 = 0xffd0d0d0,
					color2 = 0xffd0d040,
					color3 = 0xff4040b0;
				if (hovered || selected)
				{
					color1 = 0xff808080;
					color2 = 0xff4040d0;
				}
				ClientState.PermissionGroupState group;
				if (displayedGroup == 0) {
					if (row >= data.owner.size()) return;
					group = data.owner.get(row);
				} else if (displayedGroup == 1) {
					if (row >= data.admin.size()) return;
					group = data.admin.get(row);
				} else {
					if (row >= data.member.size()) return;
					group = data.member.get(row);
				}

				// Same test as openGroup; openable rows get the underline prefix when hovered or
				// selected.
				boolean isOpenable = group != null && group.canView && (group.id.startsWith("G_") || group.id.startsWith("I_"));
				String name = group.name;
				
				if (group.id.startsWith("I_"))
				{
					if (group.id.startsWith("I_@"))
					{
						// The block label takes the name from index 6 up to the first ';' and from
						// 7 characters past it.
						int o = group.name.indexOf(";");
						name = new Translatable("gui.permissionlist.block", group.name.substring(6, o), group.name.substring(o+7)).translate();
					}
					else name = group.name.substring(0, 13).toUpperCase();
				}
				
				gui.text(container, (isOpenable && (hovered || selected) ? "§n" : "")+name)
					.truncateString(width)
					.drawCenteredString(
							x+width/2, 
							y+1, 
							group.id.startsWith("G_") || group.id.startsWith("S_") ? 0xff9000e0 : color2);
			}
			
			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {
				boolean hovered = mx >= x && mx < x+width && my >= y && my < y+11;
				boolean selected = (displayedGroup == selectedGroup) && (selectedRow == row);
				
				// The fill is 10 pixels tall, leaving the last pixel of the 11-pixel row for the
				// bottom line.
				int height = 10;
				
				boolean darkBorder = false;
				
				gui.drawRectangle(container, x, y, x+width, y+height, selected ? 0xff1ee81e : hovered ? 0xff78f472 : 0xff8b8b8b);

				if (selected)
				{
					gui.drawHorizontalLine(container, x, x + width, y-1, darkBorder ? 0xFF1EE81E : 0xFF20C040);
					gui.drawHorizontalLine(container, x, x + width, y+height, 0xFF20C040);
				} else {
					gui.drawHorizontalLine(container, x, x + width, y+height, 0xFFa0a0a0);
				}
			}
		});
		
		// The tab row sits at the list's own y and is 17 high, so the rows start below it.
		this.list.topOffset = 17;
		
		this.moderatorTab = new RadioButtonGroup(66, 18, 16, new RadioButtonGroup.RadioButtons() {

			@Override
			public int size() {
				return 2;
			}

			@Override
			public void drawButtonForeground(int button, int x,
					int y, int width, int height, int mx, int my) {
				gui.text(PlayerView.this, new Translatable("button.moderator"+(button==0 ? "on" : "off")).translate()).truncateString(width).drawCenteredString(x + (width+1)/2, y + 5, 0xff555555);
			}

			@Override
			public void drawButtonBackground(int button, int x,
					int y, int width, int height, int mx, int my) {
				// Button 0 (on) is shown active when allowState is 1 and button 1 when it is 0;
				// state 0 is active, 2 hovered and 1 normal, and picks the texture row at
				// state*(height-1).
				int state = data.allowState == 1-button ? 0
						: my>y && my<y+height && mx>x && mx<x+width ? 2 : 1;
				gui.bindTexture(texture);
		        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		        gui.drawTexture(PlayerView.this, x+1, y+1, width-1, height-1, guiWidth, state*(height-1));
			}

			@Override
			public int getButtonWidth(int i) {
				return 51;
			}

			@Override
			public void buttonClicked(int i) {
				// Button 0 asks for moderator on, button 1 for off.
				PacketHandler.moderatePlayer(i==0);
			}
			
		});

		this.groupTab = new RadioButtonGroup(7, 38-yShift, 17, new RadioButtonGroup.RadioButtons() {

			@Override
			public int size() {
				return 3;
			}

			@Override
			public void drawButtonForeground(int button, int x,
					int y, int width, int height, int mx, int my) {
				gui.text(PlayerView.this, new Translatable("button.show"+(button==0 ? "owner" : button==1 ? "admin" : "member")).translate()).truncateString(width).drawCenteredString(x + (width+1)/2, y + 5, 0xff555555);
			}

			@Override
			public void drawButtonBackground(int button, int x,
					int y, int width, int height, int mx, int my) {
				// Same three states as the moderator buttons, read from texture rows starting 45
				// pixels lower.
				int state = displayedGroup == button ? 0
						: my>y && my<y+height && mx>x && mx<x+width ? 2 : 1;
				gui.bindTexture(texture);
		        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		        gui.drawTexture(PlayerView.this, x+1, y+1, width-1, height-1, guiWidth, 45+state*(height-1));
			}

			@Override
			public int getButtonWidth(int i) {
				return 47;
			}

			@Override
			public void buttonClicked(int i) {
				setDisplayedGroup(i);
			}
			
		});
		
		this.gui.addButton(new ContainerButton(0, 7, 165, 162, 20, gui.getBackButtonText(this), new ContainerStack.Callback() { public void call() {
			gui.closeContainer(stackId);
		}}));

		// The saved scroll for this tab is set before addButtons builds the list controls.
		this.list.scrollPos = this.storedScrollPos[this.displayedGroup];
		this.list.addButtons();
		
		// After a reload the rows may have moved, so the old selection is only scrolled into view
		// when no reload is pending.
		if (!this.needsUpdating && this.displayedGroup == this.selectedGroup)
			this.list.scrollToVisible(this.selectedRow);
	}

	@Override
	public int getSlotCount() {
		return 0;
	}

	@Override
	public void onClosed(uf player)
	{
		// The list exists only on the client once initButtons has run.
		if (this.isClient() && this.list != null)
		{
			this.storedScrollPos[this.displayedGroup] = this.list.scrollPos;
		}
		// Makes the next initContainer rebuild the data.
		this.needsUpdating = true;
	}
	
	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot) {
        // The view has no slots, so there is nothing to move.
        return null;
    }

	@SideOnly(Side.CLIENT)
	@Override
	public void drawForeground(int mouseX, int mouseY) {
		gui.text(this, data.player.name)
			.truncateString(160)
			.drawCenteredString(86, 7, 0xff4040b0);
		
		gui.text(this, new Translatable("gui.playerpermission.moderator").translate())
			.truncateString(160)
			.truncateString(58)
			.drawString(8, 23, 0xff555555);
		
		this.list.drawForeground(mouseX, mouseY);
		this.groupTab.drawForeground(mouseX, mouseY);
		if (this.data.allowState >= 0)
		{
			this.moderatorTab.drawForeground(mouseX, mouseY);
		}
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public void drawBackground(int mouseX, int mouseY) {
		
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gui.bindTexture(texture);
        
        // With the moderator row hidden, a 42-pixel band from texture y 38 is drawn again at y 18,
        // moving the lower panel up by the same 20 pixels as yShift.
        if (this.data.allowState<0)
        {
        	gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
        	gui.drawTexture(this, 0, 18, this.guiWidth, 42, 0, 38);
        } 
		else gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
        
		this.list.drawBackground(mouseX, mouseY);
        this.groupTab.drawBackground(mouseX, mouseY);
        if (this.data.allowState >= 0)
        {
        	this.moderatorTab.drawBackground(mouseX, mouseY);
		}
	}

	@Override
	public String getId() {
		return "none";
	}

	@Override
	public int getRowSize() {
		return 0;
	}

	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) {
		return true;
	}

	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) { }
	
	@SideOnly(Side.CLIENT)
	public void setDisplayedGroup(int i) {
		// Away from the client there is no list, so only the index changes.
		if (!this.isClient())
		{
			this.displayedGroup = i;
			return;
		}
		// The old tab's scroll is saved before the new tab's is restored, then the list reloads
		// its rows.
		this.storedScrollPos[this.displayedGroup] = this.list.scrollPos;
		this.displayedGroup = i;
		this.list.scrollPos = this.storedScrollPos[i];
		this.list.updateData();
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public boolean mouseWheel(int x, int y, int wheel)
	{
		return this.list.mouseWheel(x, y, wheel);
	}
	@SideOnly(Side.CLIENT)
	@Override
	public boolean mouseDown(int x, int y, int button)
	{
		// Only the left button is handled; the list gets first pick, then the tabs, and the
		// moderator buttons only when shown.
		if (button == 0)
		{
			if (this.list.mouseDown(x, y)) return true;
			if (this.groupTab.mouseDown(x, y)) return true;
			if (this.data.allowState>=0 && this.moderatorTab.mouseDown(x, y)) return true;
		}
		return false;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public boolean mouseDragged(int x, int y, int button)
	{
		if (this.list.mouseDragged(x, y)) return true;
		return false;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public boolean mouseUp(int x, int y, int button)
	{
		if (this.list.mouseUp(x, y)) return true;
		return false;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void actionPerformed(ContainerButton button) {
		
	}
	
	public void updateScreen()
	{
		// Only the client has a list to reload; afterwards gui.c() is called.
		if (this.isClient())
		{
			this.list.updateData();
			this.gui.c();
		}
	}
}
