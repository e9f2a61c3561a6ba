/*
 * Shows one permission group (or an item or block permission) and lets the viewer edit it, split
 * between a server side that builds a snapshot and a client side that draws it. On the server,
 * refreshData rechecks that the viewer may still see the group, rebuilds a PermissionState with
 * each referenced group's canView worked out for that viewer, and sends it through PacketHandler.
 * On the client, the list shows owner and default-to rows, an admins heading, then one row per
 * rule, and selectedRule holds the list row minus 3. Client edits change the local state at once,
 * send a packet and set waitingForResponse, which blocks more drags and button actions. adminLevel
 * controls editing: 0 allows everything, a positive value allows only rules at or past that index,
 * and a negative value allows nothing.
 */
package brad16840.common.permissions.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.PermissionRule;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import unnamed.atv;
import net.minecraft.client.gui.GuiYesNo;
import unnamed.uf;
import unnamed.ye;
import unnamed.bjo;
import unnamed.abw;

public class GroupView extends StackableContainer implements RuleView.RuleSource{
	
	/**
	 * Snapshot sent by the server. On the client it is edited in place to show changes before the
	 * server replies.
	 */
	public ClientState.PermissionState state;
	@SideOnly(Side.CLIENT) public ContainerButton addButton;
	@SideOnly(Side.CLIENT) public ContainerButton editButton;
	@SideOnly(Side.CLIENT) public ContainerButton deleteButton;
	@SideOnly(Side.CLIENT) public ContainerList list;
	@SideOnly(Side.CLIENT) public RadioButtonGroup permissionTab;
	
	private int storedScrollPos = 0;
	/**
	 * Index into state.rules; -3 is the owner row, -2 the default-to row and -1 the admins
	 * heading.
	 */
	public int selectedRule = -3;
	public boolean waitingForResponse = false;
	/**
	 * Set on every close, so refreshData rebuilds the snapshot only when the view is reopened, not
	 * when it first opens.
	 */
	public boolean needsUpdating = false;
	private boolean addingRule = false;
	/**
	 * True for ids starting with "I_@". These hide the visibility tab and use a different title
	 * and texture layout.
	 */
	private boolean blockPermission = false;
	
	
	public GroupView(PermissionState state) {
		super(176, 192);
		this.state = state;
		// Starts the selection just before the first rule the viewer may edit: adminLevel 0 gives
		// -1 (the admins heading), and adminLevel 2 gives rule 1.
		selectedRule = state.adminLevel - 1;
	}
	
	public boolean refreshData(uf player){
		// A true return keeps the container open, so the no-work case must report success.
		if(!needsUpdating || player.q.I) return true; // nothing to refresh, or running on the client
		
		// server
		
		if(!PermissionGroup.hasGroup(player.q, state.id)){ // group deleted?
			UniqueItemData.permissionError("view", PermissionGroup._name).send(player);
			// Passes the top index of this container's stack with a null state after the group has
			// disappeared.
			PacketHandler.updateClientGroup(container.stacks[stackId].size() - 1, null, player);
			return false;
		}else{
			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
			PermissionGroup group = PermissionGroup.getGroup(player.q,state.id);
				
			if(group != null && group.canView(p, true)){ // can still open?
			
				// Rebuilt for this viewer: canEdit, the edit privilege and each group's canView
				// all depend on p.
				PermissionState state = new PermissionState(group.name, group.getId(), group.tempId, group.canEdit(p), group.visibility,
						new PermissionGroupState(group.owner, group.owner.canView(p, true)), 
						new PermissionGroupState(group.parent, group.parent.canView(p, true)), group.getEditPrivilige(p));
				for(PermissionRule rule : group.rules){
					// Drops rules whose group was deleted but keeps null entries, which the client
					// draws as the members heading.
					if(rule != null && rule.group != null && rule.group.deleted) continue; // skip over deleted rules
					state.rules.add(rule == null ? null : new PermissionRuleState(new PermissionGroupState(rule.group, rule.group.canView(p, true)), rule.isAllowed, rule.tempId));
				}
				
				PacketHandler.updateClientGroup(container.stacks[stackId].size() - 1, state, player);
				// Replaced before updateScreen so any client-side refresh reads the new rules.
				this.state = state;
				this.updateScreen();
				// success
				return true;
			}else{
				// can't open anymore
				UniqueItemData.permissionError("view", PermissionGroup._name).send(player);
				PacketHandler.updateClientGroup(container.stacks[stackId].size() - 1, null, player);
				return false;
			}
		}
	}
	
	@Override
	public boolean initContainer(uf player) {
		// Returns false when the server rejects the viewer, and the container does not open.
		if(!refreshData(player)) return false;
		return true;
	}
	
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		blockPermission = (state.id.startsWith("I_@"));
		// For block permissions the list moves up 20 and grows by 20 to fill the hidden tab's
		// space: y 20 and height 120 instead of 40 and 100.
		int yShift = (blockPermission ? 20 : 0);
		
		this.list = new ContainerList(this, 7, 40 - yShift, 161, 100 + yShift, new ContainerList.DataProvider(this) {
			public int size() {
				// Three fixed rows (owner, default-to, admins heading) come before the rules, so
				// row r shows rule r-3.
				return state.rules.size() + 3;
			}

			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {

				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				boolean selected = row == selectedRule + 3;
				// While dragging, the highlight follows the dragged row instead of the mouse.
				if(list.isDragging) hovered = row == list.rowClicked;
				int color1 = 0xFFd0d0d0;
				int color2 = 0xFFd0d040;
				int color3 = 0xFF4040b0;
				if (hovered || selected){
					color1 = 0xFF808080;
					color2 = 0xFF808080;
				}

				if(row < 2){
					PermissionGroupState group = row == 0 ? state.owner : state.parent;
					// A row is clickable when its group is a viewable "G_" group, or when its id
					// equals "P_" joined with the value read through atv.w().h.bu.
					boolean isOpenable = (group != null && group.canView && group.id.startsWith("G_"));
					if(group != null && group.id.equals("P_"+atv.w().h.bu)) isOpenable = true;
					gui.text(container, new Translatable(row == 0 ? "gui.permissionlist.owner" : "gui.permissionlist.defaultto").translate()).truncateString(50).drawString(x+4, y+1, color1, true);
					// Prefixes the name with the section-sign "n" formatting code, which
					// underlines it on hover or selection. Ids starting "G_" or "S_" are drawn in
					// purple.
					gui.text(container, (isOpenable && (hovered || selected) ? "\u00A7n" : "") + group.name).truncateString(width - 64).drawString(x + 60, y+1, group.id.startsWith("G_") || group.id.startsWith("S_") ? 0xFF9000e0 : color3,false);
				}else if(row == 2){
					gui.text(container, new Translatable("gui.permissionlist.admins").translate()).drawCenteredString(x + width/2, y + 1, color2);
				}else if(row-3 < state.rules.size()){
					PermissionRuleState rule = state.rules.get(row - 3);
					// A null rule is not a real rule; it marks where the members section starts.
					if(rule == null){
						gui.text(container, new Translatable("gui.permissionlist.members").translate()).drawCenteredString(x + width/2, y + 1, color2);
					}else{
						boolean isOpenable = (rule.group != null && rule.group.canView && rule.group.id.startsWith("G_"));
						if(rule.group != null && rule.group.id.equals("P_"+atv.w().h.bu)) isOpenable = true;
						gui.text(container, new Translatable(rule.allowed ? "gui.permissionlist.allow" : "gui.permissionlist.deny").translate()).truncateString(50).drawString(x + 4, y + 1, color1, true);
						gui.text(container, (isOpenable && (hovered || selected) ? "\u00A7n" : "") + rule.group.name).truncateString(width - 64).drawString(x + 60, y + 1, rule.group.id.startsWith("G_") || rule.group.id.startsWith("S_") ? 0xFF9000e0 : color3,false);
					}
				}
			
					

			}

			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {

				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				boolean selected = row == selectedRule + 3;
				if(list.isDragging) hovered = row == list.rowClicked;
				int height = 10;

				// Rows the viewer may edit get the darker fill. With adminLevel 2, row 5 (rule
				// index 2) is the first editable row.
				boolean editable = (state.adminLevel == 0 || (state.adminLevel > 0 && state.adminLevel + 3 <= row));
				gui.drawRectangle(container, x, y, x + width, y + height, selected ? 0xFF1ee81e : (hovered ? 0xFF78f472 : (editable ? 0xFF8b8b8b : 0xFFa0a0a0)));

				// A dark line under row adminLevel+2 marks the border between locked and editable
				// rules.
				boolean nextEdit = state.adminLevel > 0;
				if(selected){
					gui.drawHorizontalLine(container, x, x + width, y - 1, nextEdit && state.adminLevel + 3 == row ? 0xFF373737 : 0xFF20c040);
					gui.drawHorizontalLine(container, x, x + width, y + height, nextEdit && state.adminLevel + 2 == row ? 0xFF373737 : 0xFF20c040);
				}else{
					if(nextEdit && state.adminLevel + 2 == row) gui.drawHorizontalLine(container, x, x + width, y + height, 0xFF373737);
					else  gui.drawHorizontalLine(container, x, x + width, y + height, editable ? 0xFFa0a0a0 : 0xFFc0c0c0);
				}
			}


			public int getRowHeight(int slot) {
				return 11;
			}

			public void rowSelected(int row, boolean doubleClicked, int mx) {
				// A double click, or clicking the row already selected, opens that row's group
				// instead of reselecting it.
				if(doubleClicked || selectedRule == row - 3){
					openGroup();
				}else{
					setSelectionPos(row - 3);
				}
			}

			public void rowDragged(int row, int mx, int my) {
				if(waitingForResponse) return;
				row = row - 3;
				// Fixed rows and views without edit rights cannot be reordered.
				if(row < 0 || state.adminLevel < 0) return;
				// Moves up once the cursor is above the dragged row's top. The rule above (index
				// row-1) must itself be editable, which needs adminLevel < row. Example:
				// adminLevel 2 lets rule 3 swap with rule 2, but rule 2 cannot move above rule 1.
				if(row > 0 && (state.adminLevel == 0 || state.adminLevel < row) && list.getRowOffset(row+3)-list.scrollPos > my){
					waitingForResponse = true;
					PacketHandler.lowerRule(state.id, state.rules.get(row - 1), false);

					// Keeps the selection on the same rule after the swap.
					if(row == selectedRule) selectedRule--;
					else if(row - 1 == selectedRule) selectedRule++;
					// Keeps the list's drag row on the rule being dragged, so further motion is
					// measured from its new place.
					list.rowClicked--;
					PermissionRuleState rule = state.rules.get(row - 1);
					state.rules.remove(row - 1);
					state.rules.add(row, rule);
				}else if(row < state.rules.size() - 1 && (state.adminLevel == 0 || state.adminLevel < row + 1) && list.getRowOffset(row+4)-list.scrollPos < my){
					waitingForResponse = true;
					// The packet is sent before the local list changes, so it names the rule at
					// index row as it was before the swap.
					PacketHandler.lowerRule(state.id,state.rules.get(row), true);
					PermissionRuleState rule = state.rules.get(row);
					state.rules.remove(row);
					state.rules.add(row + 1,rule);
					if(row == selectedRule) selectedRule++;
					else if(row + 1 == selectedRule) selectedRule--;
					list.rowClicked++;
				} 
			}

		});
		// Restores the scroll position saved in onClosed when the screen is rebuilt.
		list.scrollPos = storedScrollPos;
		
		// Buttons 0, 1 and 2 match visibility values public, protected and private. The middle one
		// is 59 wide, the others 51.
		this.permissionTab = new RadioButtonGroup(7, 20, 16, new RadioButtonGroup.RadioButtons() {
			
			long hoveringTime = -1;
			int hoveredButton = -1;

			public int size() {
				return 3;
			}

			public int getButtonWidth(int i) {
				return i == 1 ? 59 : 51;
			}

			public void drawButtonForeground(int button, int x, int y, int width, int height,int mx, int my) {
				gui.text(GroupView.this, new Translatable("gui.permissionvisibility." + (button == 0 ? "public" : (button == 1 ? "protected" : "private"))).translate()).truncateString(width).drawCenteredString(x + width / 2, y + 4, 0xFF373737);
			}

			public void drawButtonBackground(int button, int x, int y, int width, int height, int mx, int my) {
				boolean hovered = my > y && my < y + height && mx > x && mx < x + width;
				if(hovered){
					long time = atv.F();
					// The hover timer restarts when the mouse moves to another button. A tooltip
					// replaces gui.tooltips once atv.F() has advanced more than 1000 since the
					// hover began.
					if(hoveredButton != button) hoveringTime = -1;
					hoveredButton = button;
					if(hoveringTime == -1) hoveringTime = time;
					else if(time - hoveringTime > 1000 && gui != null){
						gui.tooltips.clear();
						if(button == 0){
							new Translatable("gui.permissionvisibility.public.tooltip").addTo(gui.tooltips);
						}else if(button == 1){
							new Translatable("gui.permissionvisibility.protected.tooltip").addTo(gui.tooltips);
						}else if(button == 2){
							new Translatable("gui.permissionvisibility.private.tooltip").addTo(gui.tooltips);
						}
					}
				}else if(hoveredButton == button){
					hoveringTime = -1;
					hoveredButton = -1;
				}
				// The hover highlight shows only to full admins. The green fill follows
				// state.visibility, which this click handler does not change.
				hovered = hovered && state.adminLevel == 0;
				gui.drawRectangle(GroupView.this, x, y, x + width, y + height, state.visibility == button ? 0xFF1ee81e : (hovered ? 0xFF78f472 : 0xFF8b8b8b));
				gui.drawRectangleBorder(GroupView.this, x, y, x + width, y + height, 0xFF373737);
			}

			public void buttonClicked(int i) {
				if(state.adminLevel == 0) PacketHandler.changeVisibility(state.id, i);
			}

		});
		
		// Buttons are told apart in actionPerformed by their g value (3, 6, 2), not by reference.
		gui.addButton(addButton = new ContainerButton(3,7,143,52,20,new Translatable("button.add").translate()));
		gui.addButton(editButton = new ContainerButton(6,62,143,52,20,new Translatable("button.edit").translate()));
		gui.addButton(deleteButton = new ContainerButton(2,117,143,52,20,new Translatable("button.delete").translate()));
		
		gui.addButton(new ContainerButton(0, 7, 165, 163, 20, gui.getBackButtonText(this), new ContainerStack.Callback(){
			public void call() {
				gui.closeContainer(stackId);
			}
			
		}));
		
		list.addButtons();
		// Applies the enable rules for the restored selection. The list scrolls to it only on
		// first open; on reopen the saved scroll position is kept.
		setSelectionPos(this.selectedRule);
		if(!needsUpdating) list.scrollToVisible(selectedRule + 3);
	}
	
	
	public int getSlotCount() {
		return 0;
	}

	@Override
	public int getRowSize() {
		return 0;
	}
	
	@Override
	public void onClosed(uf player){
		// Saves the scroll position before the widgets are thrown away, and marks the data as
		// stale for the next open.
		if(isClient() && list != null) storedScrollPos = list.scrollPos;
		needsUpdating = true;
	}
	
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers){
		return true;
	}
	
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) {

	}
	
	public ye transferStackInSlot(uf player, ContainerSlot slot) {
		return null;
	}

	@SideOnly(Side.CLIENT)
	public void drawForeground(int x, int y) {
		// Item permissions are titled by their first 13 name characters in upper case. Block
		// permissions split the name at its first ";", taking characters 6 up to the semicolon and
		// everything from 7 past it.
		if(state.id.startsWith("I_")){
			if(blockPermission){
				int semicolon = state.name.indexOf(";");
				gui.text(GroupView.this, new Translatable("gui.permissionlist.block", state.name.substring(6, semicolon), state.name.substring(semicolon + 7)).translate()).truncateString(160).drawCenteredString(86, 8, 0xFF373737);
			}else gui.text(GroupView.this, new Translatable("gui.permissionlist.item",state.name.substring(0,13).toUpperCase()).translate()).truncateString(160).drawCenteredString(86, 8, 0xFF373737);
		}
		else gui.text(GroupView.this, new Translatable("gui.permissionlist.group",state.name).translate()).truncateString(160).drawCenteredString(86, 8, 0xFF373737);	
		if(!blockPermission) permissionTab.drawForeground(x, y);
		list.drawForeground(x, y);
	}

	public static final bjo texture = new bjo("bcmod", "textures/gui/permission_group.png");
	
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// The block layout draws the full background, then copies a 42-high strip from texture row
		// 38 to y 18, covering where the tab would be.
		if(blockPermission){
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
			gui.drawTexture(this, 0, 18, guiWidth, 42, 0, 38);
		}else{
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
			permissionTab.drawBackground(x, y);
		}
		list.drawBackground(x, y);
	}

	@SideOnly(Side.CLIENT)
	public void setSelectionPos(int pos){
		if(!isClient()) return;
		selectedRule = pos;
		// Clamps only the upper end, to the last rule index. Negative values are kept because they
		// mean the fixed rows.
		if(selectedRule >= state.rules.size()) selectedRule = state.rules.size() - 1;
		PermissionPlayer player = (PermissionPlayer)PermissionGroup.getGroup(atv.w().theWorld, "P_" + atv.w().h.bu);
		// The h flag enables a button; actionPerformed ignores buttons whose h is false.
		deleteButton.h = false;
		deleteButton.f = new Translatable("button.delete").translate();
		if(state.adminLevel < 0){
			addButton.h = false;
			editButton.h = false;
		}else{
			// New rules go in at selectedRule+1, so Add is allowed once that slot is at or past
			// adminLevel.
			addButton.h = (state.adminLevel == 0 || state.adminLevel - 1 <= selectedRule);
			if(selectedRule < 0){
				// Owner and default-to can be edited only by full admins. The admins heading (-1)
				// has nothing to edit.
				editButton.h = (state.adminLevel == 0 && selectedRule != -1);
				// Selecting the owner row turns Delete into disbanding a "G_" group or destroying
				// an "I_" permission, for full admins only.
				if(selectedRule == -3 && state.adminLevel == 0 && (state.id.startsWith("G_") || state.id.startsWith("I_"))){
					deleteButton.h = true;
					deleteButton.f = new Translatable(this.state.id.startsWith("G_") ? "button.disband" : "button.destroy").translate();
				}
			}else{
				if(state.adminLevel <= selectedRule){
					// The members heading (null) cannot be edited or deleted.
					boolean isNull = (state.rules.get(selectedRule) == null);
					editButton.h = !isNull;
					deleteButton.h = !isNull;
				}else editButton.h = false;
			}
		}
	}

	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int wheel){
		return list.mouseWheel(x, y, wheel);
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button){
		if(button == 0){
			if(list.mouseDown(x, y)) return true;
			if(!blockPermission && permissionTab.mouseDown(x, y)) return true;
		}
		return false;
	}

	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button){
		// A drag cannot start another reorder until the server has answered the last one.
		if(waitingForResponse) return false;
		if(list.mouseDragged(x, y)) return true;
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button){
		if(list.mouseUp(x, y)) return true;
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public void actionPerformed(ContainerButton button){
		if(!button.h || waitingForResponse) return;
		if(button.g == editButton.g){
			PermissionGroupState selectedGroup = getSelectedGroup();
			if(selectedGroup == null) return;
			addingRule = false;// not adding a rule
			// Mode code: 2 for owner, 3 for default-to, 1 for an allow rule, 0 for a deny rule.
			// Owner and default-to send rule id 0.
			PacketHandler.openRule(state.tempId, selectedGroup, selectedRule < 0 ? (selectedRule == -3 ? 2 : 3) : (state.rules.get(selectedRule).allowed ? 1 : 0), selectedRule < 0 ? 0 : state.rules.get(selectedRule).tempId);
		}else if(button.g == addButton.g){
			addingRule = true;
			// Add opens the rule editor with no group and mode -1. The result comes back through
			// accept with addingRule set.
			PacketHandler.openRule(state.tempId, null, -1, 0);
		}else if(button.g == deleteButton.g){
			// Removing the whole group goes through a yes/no screen keyed by stackId, and the
			// answer arrives in confirmClicked.
			if(selectedRule == -3 && state.adminLevel == 0){
				if(state.id.startsWith("G_")){
					gui.needsConfirming = true;
					atv.w().displayGuiScreen(new GuiYesNo(gui, new Translatable("gui.confirmdisband.group.title",state.name).translate(), new Translatable("gui.confirmdisband.group.message").translate(), new Translatable("gui.confirmdisband.group.yes").translate(), new Translatable("gui.confirmdisband.group.no").translate(), stackId));
				}else if(state.id.startsWith("I_")){
					gui.needsConfirming = true;
					if(blockPermission){
						int semicolon = state.name.indexOf(";");
						atv.w().displayGuiScreen(new GuiYesNo(gui, new Translatable("gui.confirmdisband.block.title", state.name.substring(6, semicolon), state.name.substring(semicolon + 7)).translate(), new Translatable("gui.confirmdisband.block.message").translate(), new Translatable("gui.confirmdisband.block.yes").translate(), new Translatable("gui.confirmdisband.block.no").translate(), stackId));
					}else
						atv.w().displayGuiScreen(new GuiYesNo(gui, new Translatable("gui.confirmdisband.item.title",state.name.substring(0,13).toUpperCase()).translate(), new Translatable("gui.confirmdisband.item.message").translate(), new Translatable("gui.confirmdisband.item.yes").translate(), new Translatable("gui.confirmdisband.item.no").translate(), stackId));
				}
				return;
			}
			// Only editable rules can be deleted. Any negative selection is less than adminLevel
			// whenever adminLevel is 0 or more.
			if(state.adminLevel < 0 || selectedRule < state.adminLevel) return;
			waitingForResponse = true;
			// Removed locally first, then the selection moves to the rule above.
			PermissionRuleState rule = state.rules.remove(selectedRule);
			PacketHandler.deleteRule(state.id, rule);
			setSelectionPos(selectedRule - 1);
			updateScreen();// update the container screen
		}
	}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode){
		if(keyCode == Common.permissionKey.d){
			PacketHandler.openPlayer();
			return true;
		}
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	private PermissionGroupState getSelectedGroup(){
		PermissionGroupState selectedGroup = null;
		if(this.selectedRule == -3) selectedGroup = state.owner;
		else if(this.selectedRule == -2) selectedGroup = state.parent;
		else if(this.selectedRule >= 0){
			PermissionRuleState rule = state.rules.get(this.selectedRule);
			if(rule != null) selectedGroup = rule.group;
		}
		return selectedGroup;
	}
	
	@SideOnly(Side.CLIENT)
	public void addRule(PermissionGroupState group, boolean isAllowed){
		// Inserts after the selection, but never before the first editable rule. Example:
		// adminLevel 2 with selection -1 gives pos 0, which is raised to 2.
		int pos = selectedRule + 1;
		if(state.adminLevel < 0) return;
		else if(pos < state.adminLevel) pos = state.adminLevel;
		if(pos > state.rules.size()) return;
		PermissionRuleState rule = new PermissionRuleState(group, isAllowed);
		this.state.rules.add(pos, rule);
		setSelectionPos(pos);
		waitingForResponse = true;// waiting for server
		// The server is told which rule comes before the new one: 0 when inserting at the front,
		// -1 when the entry before it is the members marker.
		PacketHandler.addRule(state.id, pos == 0 ? 0 : (state.rules.get(pos - 1) == null ? -1 : state.rules.get(pos - 1).tempId), group, isAllowed, rule.tempId);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void confirmClicked(boolean accepted) {
		// Declining leaves everything as it was. Accepting only sends the request and waits.
		if(accepted){
			waitingForResponse = true;
			PacketHandler.deleteGroup(state.id);
		}
	}
	
	@SideOnly(Side.CLIENT)
	public void openGroup(){
		PermissionGroupState selectedGroup = getSelectedGroup();
		// The entry whose id equals "P_" joined with the atv value opens the player view, even
		// though it is not a "G_" group.
		if(selectedGroup != null && selectedGroup.id.equals("P_"+atv.w().h.bu)){
			PacketHandler.openPlayer();
			return;
		}
		if(selectedGroup == null || !selectedGroup.canView || !selectedGroup.id.startsWith("G_")) return;
		PacketHandler.openGroup(state.tempId, selectedGroup, true);
	}
	
	public void updateScreen(){
		// On the server this does nothing, so the call from refreshData has no effect there.
		if(isClient()){
			setSelectionPos(this.selectedRule);
			list.updateData();	
			gui.c();
		}
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void accept(PermissionGroupState group, boolean isAllowed, int ruleId) {
		PermissionGroupState selectedGroup = getSelectedGroup();
		if(selectedGroup == null && !this.addingRule) return;
		if(!this.addingRule && selectedRule >= 0){
			// Finds the edited rule by tempId rather than by selection, in case the list changed
			// while the editor was open.
			for(int i = 0; i < state.rules.size(); i++){
				if(state.rules.get(i) != null && state.rules.get(i).tempId == ruleId){
					state.rules.get(i).allowed = isAllowed;
					state.rules.get(i).group = group;
					break;
				}
			}
			PacketHandler.editRule(state.id, new PermissionRuleState(group, isAllowed,ruleId));
		}else{
			// pos is -2 when the owner was selected and -1 for default-to. It is also sent as the
			// rule id so the server can tell which field changed.
			int pos = selectedRule + 1;
			if(!this.addingRule && pos < 1 && selectedGroup != null){
				if(state.adminLevel != 0) return;
				if(pos == -2) {
					state.owner = group;
				} else if(pos == -1){
					state.parent = group;
				} else return;
				this.setSelectionPos(selectedRule);
				this.waitingForResponse = true;// waiting for a response
				PacketHandler.editRule(state.id, new PermissionRuleState(group, isAllowed,pos));
			}else addRule(group, isAllowed);
		}
	}
	@Override
	public boolean stillValid(abw world, PermissionPlayer player) {
		// Checked twice: the group must still exist, and this player must still be able to view
		// it.
		if(!PermissionGroup.hasGroup(world, state.id)) return false;
		PermissionGroup group = PermissionGroup.getGroup(world, state.id);
		if(group != null && group.canView(player, true)) return true;
		return false;
	}
	
	@Override
	public String getId() {
		return "none";
	}

}
