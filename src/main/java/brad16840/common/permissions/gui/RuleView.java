/*
 * A screen for choosing one player or group entry for a permission rule, setting allow or deny,
 * and handing the choice to a RuleSource. The constructor preselects the default entry and reads
 * allowState to pick the title and whether the allow/deny tab is shown. On the client, initButtons
 * builds a scrolling list, two tabs, a text field and buttons, all driven by the shared
 * selectedRow, playerListSelected and playerListDisplayed fields. Once onClosed has set
 * needsUpdating, refreshData rebuilds both lists from PermissionData and sends them with
 * PacketHandler.updateClientRule. Accept passes the selection to source.accept and closes the
 * container.
 */
package brad16840.common.permissions.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.gui.RadioButtonGroup.RadioButtons;
import brad16840.common.gui.TitledImageButton;
import brad16840.common.permissions.ItemPermission;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import unnamed.a;
import unnamed.abw;
import unnamed.atv;
import unnamed.bjo;
import unnamed.uf;
import unnamed.ye;

public class RuleView extends StackableContainer
{
	/**
	 * Accept is called with the ruleId given to the constructor. When refreshData finds stillValid
	 * false, it sends null rule data and returns false.
	 */
	public static interface RuleSource
	{
		public void accept(PermissionGroupState data, boolean allowed, int ruleId);
		public boolean stillValid(abw world, PermissionPlayer player);
	}
	
	/**
	 * Indexes whichever list playerListSelected names, and -1 means no choice. A row can stay
	 * selected in one list while the other is shown, so highlighting and Accept apply only when
	 * the displayed and selected lists match.
	 */
	public int selectedRow;
	public boolean playerListSelected;
	public boolean playerListDisplayed;
	public boolean isAllowed;
	/**
	 * Set for allowState 2 or 3. The allow/deny tab is then neither drawn nor clickable, and the
	 * list and group tab move up 20 pixels.
	 */
	public boolean hideRuleButtons;
	/**
	 * Within this class it only chooses the suffix of the title key.
	 */
	public boolean editingOwner; // owner = true, defaultTo = false.
	
	@SideOnly(Side.CLIENT)
	public ContainerList list;
	
	@SideOnly(Side.CLIENT)
	private RadioButtonGroup allowedTab;
	
	@SideOnly(Side.CLIENT)
	private RadioButtonGroup groupTab;
	
	@SideOnly(Side.CLIENT)
	private ContainerButton acceptButton;
	
	@SideOnly(Side.CLIENT)
	private ContainerButton addButton;
	
	@SideOnly(Side.CLIENT)
	private ContainerTextField textbox;
	
	public int ruleId;
	public PermissionGroups groups;
	
	/**
	 * The constructor replaces this for allowState values below 4. Values of 4 and up keep the
	 * create title with isAllowed true.
	 */
	private String screenTitle = new Translatable("gui.permissionrule.title.create").translate();
	/**
	 * Each list keeps its own scroll position, so switching tabs or reopening the screen restores
	 * where that list was.
	 */
	private int playerScrollPos = 0;
	private int groupScrollPos = 0;
	/**
	 * False at first, so the first initContainer keeps the lists given to the constructor.
	 * onClosed sets it so a later initContainer rebuilds them. While it is false, initButtons also
	 * scrolls to the selection.
	 */
	public boolean needsUpdating = false;
	
	private static final bjo texture = new bjo("bcmod", "textures/gui/permission_rule.png");
	
	public RuleSource source;
	
	/**
	 * If the default entry is at index 3 of players, selectedRow becomes 3 and the players list is
	 * shown. If it is in neither list, selectedRow stays -1 and the groups list shows, since both
	 * flags default to false.
	 */
	public RuleView(RuleSource source, PermissionGroups groups, int ruleId)
	{
		super(176, 192);
		this.source = source;
		this.groups = groups;
		this.ruleId = ruleId;		
		this.selectedRow = -1;
		if(groups.defaultGroup != null)
		{
			if(groups.players.contains(groups.defaultGroup))
			{
				this.selectedRow = groups.players.indexOf(groups.defaultGroup);
				this.playerListDisplayed = true;
				this.playerListSelected = true;
			}
			else if(groups.groups.contains(groups.defaultGroup))
			{
				this.selectedRow = groups.groups.indexOf(groups.defaultGroup);
				this.playerListDisplayed = false;
				this.playerListSelected = false;
			}
		}
		hideRuleButtons = false;
		isAllowed = true;
		  
		// Negative values mean create, where -1 is allow and any other negative is deny. 0 and 1
		// mean edit, with 1 as allow. 2 and 3 hide the rule buttons, with 2 for owner. For
		// example, -2 gives the create title with deny chosen.
		if(groups.allowState < 0)
		{
			screenTitle = new Translatable("gui.permissionrule.title.create").translate();
			isAllowed = (groups.allowState == -1);
		}
		else if(groups.allowState < 2)
		{
			screenTitle = new Translatable("gui.permissionrule.title.edit").translate();
			isAllowed = (groups.allowState == 1);
		}
		else if(groups.allowState < 4)
		{
			hideRuleButtons = true;
			editingOwner = (groups.allowState == 2);
			screenTitle = new Translatable("gui.permissionrule.title.edit" + (editingOwner ? "owner" : "defaultto")).translate();
		}
	}
	
	/**
	 * Does nothing and returns true unless needsUpdating is set and player.q.I is false.
	 * ItemPermission entries are skipped. Players and special groups are always listed with
	 * canView false. Other groups are listed, with canView true, only when canView(p, false)
	 * passes.
	 */
	public boolean refreshData(uf player)
	{
		if(needsUpdating && !player.q.I)
		{
			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
			if(!source.stillValid(player.q, p))
			{
				// Uses the same index expression as the update sent below.
				PacketHandler.updateClientRule(container.stacks[stackId].size() - 1, null, player);
				return false;
			}
			
			PermissionGroupState defaultGroup = this.groups.defaultGroup;
			PermissionGroups groups = new PermissionGroups();
			PermissionData.get(player.q).loadAllPermissions(player.q);
			boolean foundDefault = (defaultGroup == null);
			
			for(PermissionGroup group: PermissionData.groups.values())
			{
				if(group instanceof ItemPermission)
					continue;
				
				// Restores foundDefault if the matching group turns out to be hidden. A default
				// the viewer cannot see is then still appended below as its stored state.
				boolean wasFound = foundDefault;
				if(!foundDefault && group != null && group.getId().equals(defaultGroup.id))
					foundDefault = true;
				
				if(group instanceof PermissionPlayer)
					groups.players.add(new PermissionGroupState(group, false));
				else if(group instanceof PermissionGroup.SpecialPermissionGroup)
					groups.groups.add(new PermissionGroupState(group, false));
				else if(group.canView(p, false))
					groups.groups.add(new PermissionGroupState(group, true));
				else
					foundDefault = wasFound;
			}
			
			// The default entry is appended when the rebuilt lists lack it, so the current choice
			// stays listed. foundDefault starts true when defaultGroup is null, so its id is never
			// read then.
			if(!foundDefault)
			{
				// An id with the "P_" prefix goes into the players list and any other id into the
				// groups list.
				if(defaultGroup.id.startsWith("P_"))
					groups.players.add(defaultGroup);
				else
					groups.groups.add(defaultGroup);
			}
			// Sorted before they are stored and sent, so the client and this instance hold the
			// same order.
			Collections.sort(groups.groups);
			Collections.sort(groups.players);
			
			// Only the two lists are replaced in the existing groups object, so defaultGroup and
			// allowState stay as they were. player is copied so the sent object carries it.
			groups.player = this.groups.player;
			this.groups.groups = groups.groups;
			this.groups.players = groups.players;
			updateScreen();
			
			PacketHandler.updateClientRule(container.stacks[stackId].size() - 1, groups, player);
			
			return true;
		}
		return true;
	}
	
	@Override
	public boolean initContainer(uf player)
	{
		// Returns false when the source is no longer valid.
		if(!refreshData(player))
			return false;

		return true;
	}
	
	@SideOnly(Side.CLIENT)
	public void openGroup()
	{
		// The entry equal to "P_" plus atv.w().h.bu opens through openPlayer. Among the rest, only
		// entries with canView and a "G_" id open, and any other entry is ignored.
		PermissionGroupState selectedGroup = getSelectedGroup();
		if(selectedGroup != null && selectedGroup.id.equals("P_" + atv.w().h.bu))
		{
			PacketHandler.openPlayer();
			return;
		}
		else if(selectedGroup != null && selectedGroup.canView)
		{
			if(selectedGroup.id.startsWith("G_"))
				PacketHandler.openGroup(0, selectedGroup, true);
			return;
		}
	}
	
	@SideOnly(Side.CLIENT)
	private PermissionGroupState getSelectedGroup()
	{
		PermissionGroupState selectedGroup = null;
		// Returns null when selectedRow is past the end of the selected list.
		if(playerListSelected)
		{
			if(selectedRow < this.groups.players.size())
				selectedGroup = this.groups.players.get(selectedRow);
		}
		else
		{
			if(selectedRow < this.groups.groups.size())
				selectedGroup = this.groups.groups.get(selectedRow);
		}
		
		return selectedGroup;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		// Key repeat is on for the text field and is turned off again in onClosed.
		Keyboard.enableRepeatEvents(true);
		
		// With the rule buttons hidden, the list starts at y 18 instead of 38 and is 143 pixels
		// tall instead of 123.
		int yShift = hideRuleButtons ? 20 : 0;

		this.list = new ContainerList(this, 7, 38 - yShift, 161, 123 + yShift, new ContainerList.DataProvider(this){

			@Override
			public int size()
			{
				if(playerListDisplayed)
					return groups.players.size();
				else
					return groups.groups.size();
			}

			@Override
			public void drawRowForeground(int row, int x, int y, int width,	int mx, int my)
			{
				// The 11 pixel hit area matches getRowHeight, while the background fills 10 pixels
				// plus a separator line.
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				boolean selected = playerListDisplayed == playerListSelected && selectedRow == row;
				
				int color1 = 0xFFD0D0D0;
				int color2 = 0xFFD0D040;
				int color3 = 0xFF4040B0;
				
				if(hovered || selected) color1 = 0xFF808080;
				if(hovered || selected) color2 = selected ? color2 : 0xFF808080;
				
				PermissionGroupState group;
				if (playerListDisplayed)
				{
					if(row >= groups.players.size()) return;
					else group = groups.players.get(row);
				}
				else
				{
					if(row >= groups.groups.size()) return;
					else group = groups.groups.get(row);
				}
				// Underlining uses the same rules as openGroup, so only rows that would open show
				// "§n". Ids without a "G_" or "S_" prefix are drawn in color3, and the rest in
				// purple.
				boolean isOpenable = group != null && group.canView && group.id.startsWith("G_");
				if(group != null && group.id.equals("P_" + atv.w().h.bu))
					isOpenable = true;
				gui.text(container, (isOpenable && (hovered || selected) ? "§n" : "") + group.name)
					.truncateString(width)
					.drawCenteredString(x + width/2, y + 1, (!group.id.startsWith("G_") && !group.id.startsWith("S_")) ? color3 : 0xFF9000E0);
			}
			
			@Override
			public void drawRowBackground(int row, int x, int y, int width,	int mx, int my)
			{
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				boolean selected = playerListDisplayed == playerListSelected && selectedRow == row;
				
				int height = 10;
				
				boolean darkBorder = false;
				
				gui.drawRectangle(container, x, y, x + width, y + height, selected ? 0xFF1EE81E : (hovered ? 0xFF78F472 : 0xFF8B8B8B));
				if(selected)
				{
					gui.drawHorizontalLine(container, x, x+width, y-1, darkBorder ? 0xFF1EE81E : 0xFF20C040);
					gui.drawHorizontalLine(container, x, x+width, y+height, 0xFF20C040);
				}
				else
				{
					gui.drawHorizontalLine(container, x, x+width, y+height, 0xFFA0A0A0);
				}
			}
			
			@Override
			public int getRowHeight(int slot)
			{
				return 11;
			}
			
			@Override
			public void rowSelected(int row, boolean doubleClicked, int mx)
			{
				// A double click, or a click on the already selected row of the displayed list,
				// opens the entry before the selection is set to that row.
				if(playerListSelected == playerListDisplayed &&
						(doubleClicked || selectedRow == row))
					openGroup();
				
				setSelection(playerListDisplayed, row);
			}
		});
		this.list.topOffset = 17;
		this.list.bottomOffset = 17;
		
		this.allowedTab = new RadioButtonGroup(7, 18, 16, new RadioButtons()
		{
			@Override
			public int size()
			{
				return 2;
			}

			@Override
			public int getButtonWidth(int i)
			{
				return 81 - i;
			}
			
			@Override
			public void drawButtonForeground(int button, int x, int y, int width, int height, int mx, int my)
			{
				gui.text(RuleView.this, new Translatable("button." + (button == 0 ? "allow" : "deny")).translate())
					.truncateString(width)
					.drawCenteredString(x + 1 + width / 2, y + 5, 0xFF555555);
			}

			@Override
			public void buttonClicked(int i)
			{
				isAllowed = i == 0;
			}

			@Override
			public void drawButtonBackground(int button, int x, int y, int width, int height, int mx, int my)
			{
				// State 0 is the active tab, 2 is hovered and 1 is idle. The texture row is button
				// * 3 + state strips of height - 1 down, so a hovered deny tab uses strip 5.
				int state = isAllowed == (button == 0) ? 0 : (my > y && my < y + height && mx > x && mx < x + width ? 2 : 1);
				
				gui.bindTexture(texture);
		        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				gui.drawTexture(RuleView.this, x+1, y+1, width-1, height-1, guiWidth, (button * 3 + state) * (height - 1));
			}
		});
		this.groupTab = new RadioButtonGroup(7, 38 - yShift, 17, new RadioButtons()
		{
			@Override
			public int size()
			{
				return 2;
			}

			@Override
			public int getButtonWidth(int i)
			{
				return 71;
			}
			
			@Override
			public void drawButtonForeground(int button, int x, int y, int width, int height, int mx, int my)
			{
				gui.text(RuleView.this, new Translatable("button." + (button == 0 ? "groups" : "players")).translate())
					.truncateString(width)
					.drawCenteredString(x + (width + 1) / 2, y + 5, 0xFF555555);
			}

			@Override
			public void buttonClicked(int i)
			{
				// Selection is kept across tab switches. setSelection runs again because Accept
				// depends on which list is displayed.
				setDisplayedList(i == 1);
				setSelection(playerListSelected, selectedRow);
			}

			@Override
			public void drawButtonBackground(int button, int x, int y, int width, int height, int mx, int my)
			{
				int state = playerListDisplayed == (button == 1) ? 0 : (my > y && my < y + height && mx > x && mx < x + width ? 2 : 1);
				
				gui.bindTexture(texture);
		        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				// The same strip layout is used, shifted 90 pixels below the allow/deny strips.
				gui.drawTexture(RuleView.this, x+1, y+1, width-1, height-1, guiWidth, 90 + (button * 3 + state) * (height - 1));
			}
		});

		this.textbox = gui.addTextField(this, 10, 148,	111, 13);
		this.textbox.setMaxStringLength(60);
		this.textbox.setText("");
		// The Add button's id is compared in actionPerformed. Accept, with id 1, is enabled or
		// disabled by setSelection.
		gui.addButton(this.addButton = new TitledImageButton(this, new Translatable("button.add").translate(), 3, 118, 144, 31, 18, texture, 0, this.guiHeight));
		gui.addButton(this.acceptButton = new ContainerButton(1, 7, 165, 80, 20, new Translatable("button.accept").translate()));
		gui.addButton(new ContainerButton(0, 89, 165, 80, 20, new Translatable("button.cancel").translate(), new ContainerStack.Callback(){

			@Override
			public void call()
			{
				gui.closeContainer(stackId);
			}
			
		}));
		
		// Must run after acceptButton exists, because it writes acceptButton.h.
		setSelection(playerListSelected, selectedRow);
		
		// The saved position is restored before addButtons builds the list controls.
		if(playerListDisplayed)
			list.scrollPos = playerScrollPos;
		else
			list.scrollPos = groupScrollPos;
		list.addButtons();
		
		if(!needsUpdating && playerListDisplayed == playerListSelected)
			list.scrollToVisible(selectedRow);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode)
	{
		// Enter in the focused field acts like Add. Other keys go to the text field.
		if(keyCode == Keyboard.KEY_RETURN && this.textbox.isFocused())
		{
			actionPerformed(this.addButton);
			return true;
		}
		else if(this.textbox.keyPressed(key, keyCode))
			return true;
		
		return false;
	}
	
	@Override
	public int getSlotCount()
	{
		return 0;
	}
	
	@Override
	public void onClosed(uf player)
	{
		// list is null if initButtons never ran, and then no scroll position is saved.
		// needsUpdating is set on both sides.
		if(isClient())
		{
			if(list != null)
			{
				if(playerListDisplayed)
					playerScrollPos = list.scrollPos;
				else
					groupScrollPos = list.scrollPos;
			}
			Keyboard.enableRepeatEvents(false);
		}
		
		needsUpdating = true;
	}
	
	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot)
	{
		return null;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int x, int y)
	{
		gui.text(this, a.i + screenTitle)
			.truncateString(160)
			.drawCenteredString(86, 7, 0xFF373737);
		
		list.drawForeground(x, y);
        
		this.groupTab.drawForeground(x, y);
		if(!hideRuleButtons)
			this.allowedTab.drawForeground(x, y);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// With the rule buttons hidden, a second draw copies the texture strip from y 38 to y 18,
		// covering the tab area.
		if(hideRuleButtons)
		{
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
			gui.drawTexture(this, 0, 18, guiWidth, 42, 0, 38);
		}
		else
		{
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		}
		
		list.drawBackground(x, y);
		
		this.groupTab.drawBackground(x, y);
		if(!hideRuleButtons)
			this.allowedTab.drawBackground(x, y);
		
		GL11.glDisable(GL11.GL_LIGHTING);
		
		this.textbox.drawBackground();
		// An empty, unfocused field shows a hint naming a player or a group, matching the
		// displayed list.
		if(!this.textbox.isFocused() && this.textbox.getText().isEmpty())
			gui.text(this, new Translatable("gui.permissionrule.add." + (playerListDisplayed ? "player" : "group")).translate())
				.drawString(this.textbox.xPos + 1, this.textbox.yPos + 1, 0xFFD9D9D9);
	}
	
	@Override public String getId() { return "none"; }
	@Override public int getRowSize() { return 0; }
	@Override public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) { return true; }
	@Override public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) { }
	
	@SideOnly(Side.CLIENT)
	public void setDisplayedList(boolean playerList)
	{
		// Without a list widget, only the flag can change here.
		if(!isClient())
		{
			playerListDisplayed = playerList;
			return;
		}
		
		if(playerListDisplayed)
			playerScrollPos = list.scrollPos;
		else
			groupScrollPos = list.scrollPos;
		playerListDisplayed = playerList;
		if(playerListDisplayed)
			list.scrollPos = playerScrollPos;
		else
			list.scrollPos = groupScrollPos;
		
        this.list.updateData();
	}
	
	@SideOnly(Side.CLIENT)
	public void setSelection(boolean playerListSelected, int pos)
	{
		this.playerListSelected = playerListSelected;
    	this.selectedRow = pos;
    	// True only when the selection is in the displayed list and in range. For example,
    	// selectedRow -1, or a groups row while players are shown, leaves it false.
    	this.acceptButton.h = playerListDisplayed == playerListSelected && selectedRow >= 0 && selectedRow < (playerListSelected ? groups.players : groups.groups).size();
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int wheel)
	{
		return list.mouseWheel(x, y, wheel);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button)
	{
		// Only button 0 is handled, tried in order on the list, the group tab, then the allow tab
		// if it is shown.
		if(button == 0)
		{
			if(list.mouseDown(x, y))
				return true;
			
			if(this.groupTab.mouseDown(x, y))
				return true;
			
			if(!hideRuleButtons && this.allowedTab.mouseDown(x, y))
				return true;
		}
		
		return false;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button)
	{
		if(list.mouseDragged(x, y))
			return true;
		
		return false;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button)
	{
		if(list.mouseUp(x, y))
			return true;
		
		return false;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void actionPerformed(ContainerButton button)
	{		
		// Ignores buttons whose h is false, so Accept cannot act on an out-of-range or hidden
		// selection.
		if(!button.h)
			return;
		
		if(button.g == this.addButton.g)
		{
			String text = this.textbox.getText();
			if(text == null || text.length() <= 0)
				return;
			
			if(playerListDisplayed)
			{
				// An exact, case-sensitive name match selects and scrolls to the existing entry
				// instead of adding a duplicate. A new entry is appended locally without being
				// selected, and createGroup is told whether it is a player.
				for(int i = 0; i < groups.players.size(); ++i)
				{
					if(groups.players.get(i).name.equals(text))
					{
						setSelection(true, i);
						list.scrollToVisible(i);
						return;
					}
				}
				
				PermissionGroupState group = new PermissionGroupState(text, true);
				this.groups.players.add(group);
				PacketHandler.createGroup(group, true);
			}
			else
			{
				for(int i = 0; i < groups.groups.size(); ++i)
				{
					if(groups.groups.get(i).name.equals(text))
					{
						setSelection(false, i);
						list.scrollToVisible(i);
						return;
					}
				}
				
				PermissionGroupState group = new PermissionGroupState(text, false);
				this.groups.groups.add(group);
				PacketHandler.createGroup(group, false);
			}
			
			gui.c();
		}
		else if(button.g == this.acceptButton.g)
		{
			// The index is in range because setSelection only sets acceptButton.h when it is.
			source.accept((playerListSelected ? groups.players : groups.groups).get(selectedRow), isAllowed, ruleId);
			gui.closeContainer(stackId);
		}
	}
	
	public void updateScreen()
	{
		// Nothing to redraw on the server, where list is never built.
		if(isClient())
		{
			list.updateData();
			gui.c();
		}
	}
}
