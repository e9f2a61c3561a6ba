/*
 * Carries the permission screens' traffic in both directions over one channel: each sender writes
 * a type string and then its arguments, and handlePacket reads that string back and hands the rest
 * to handleClient or handleServer depending on player.q.I. Both handlers work on the player's open
 * ContainerStack, finding views through its stacks array and, for GroupViews, their tempIds, so a
 * server reply updates or extends only views the client still has open. On the server, every type
 * other than opening, viewing an item, moderating and creating a group goes through changeGroup,
 * where the sender's edit privilege decides what may change. The builders at the end produce the
 * states sent back.
 */
package brad16840.common.permissions;

import brad16840.common.ContainerStack;
import brad16840.common.CustomPacket;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItemData;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;
import brad16840.common.permissions.gui.ClientState.PermissionPlayerData;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;
import brad16840.common.permissions.gui.RuleView;

import cpw.mods.fml.common.network.Player;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.abw;
import unnamed.ea;
import unnamed.uf;

/**
 * The permissions channel. Clients send requests; the server checks the sender's rights (a refusal
 * sends UniqueItemData.permissionError to him), changes the model, and answers:
 * - opening a view: the server adds the pane to the player's ContainerStack and sends its state with
 *   the stack it went to; the client adds the same pane there ("openPlayer", "openGroup", "openRule").
 * - after a change: the fresh state of the changed group ("group"), which replaces the state of the
 *   player's GroupViews of that group and clears their waitingForResponse; null (the group is gone or
 *   no longer viewable) closes those views. "player" and "rule" refresh PlayerViews and RuleViews.
 * Changes also resend the items to their subscribers, whose levels may have changed. The flag of
 * openGroup and lowerRule and the newTempId of addRule are not sent: the answer replaces the client's
 * state, tempIds included.
 */
public class PacketHandler
{
	/**
	 * Used for both directions: every client request above and every reply through toPlayer below
	 * passes this same name.
	 */
	public static String channel = "corePermissions";
	
	private static void send(CustomPacket packet)
	{
		packet.sendToServer(channel);
	}
	
	public static void openPlayer()
	{
		// openPlayer carries no arguments; the server answers with the stack it chose and the
		// player data. As in every sender here, an IOException goes to the common handler instead
		// of propagating.
		try { send(new CustomPacket("openPlayer")); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	/** fromTempId: the tempId of the GroupView it is opened from (its stack gets the new view), or 0. */
	public static void openGroup(int fromTempId, PermissionGroupState group, boolean flag)
	{
		// On the server an unknown fromTempId makes findGroupView return null, and the new view
		// then goes to the stack addContainer picks when given null.
		try { send(new CustomPacket("openGroup").write(fromTempId).write(group)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	/** kind: -1 add a rule, 0/1 edit a deny/allow rule, 2 the owner, 3 the default group. */
	public static void openRule(int groupTempId, PermissionGroupState selected, int kind, int ruleTempId)
	{
		// The write order must match the reads in handleServer's openRule branch: group tempId,
		// selected state, kind, then rule tempId.
		try { send(new CustomPacket("openRule").write(groupTempId).write(selected).write(kind).write(ruleTempId)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	public static void viewItem(int stackId, String containerType, String uuid)
	{
		// The server acts only if the top of stackId is a PlayerView and the sender has at least
		// access level 1 on the item's I_ group.
		try { send(new CustomPacket("viewItem").write(stackId).write(containerType).write(uuid)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	public static void moderatePlayer(boolean on)
	{
		// The server refuses this unless the sender is an op.
		try { send(new CustomPacket("moderatePlayer").write(on)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	public static void changeVisibility(String groupId, int visibility)
	{
		// The server accepts only values 0 to 2, and only from a sender with edit privilege 0.
		try { send(new CustomPacket("changeVisibility").write(groupId).write(visibility)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	/** Moves rule (null: the divider) one place down. */
	public static void lowerRule(String groupId, PermissionRuleState rule, boolean flag)
	{
		// The divider itself may be lowered; the server refuses when the rule is already last.
		try { send(new CustomPacket("lowerRule").write(groupId).write(rule)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	public static void deleteRule(String groupId, PermissionRuleState rule)
	{
		// A null rule gives index -1 on the server and is refused, so the divider cannot be
		// deleted.
		try { send(new CustomPacket("deleteRule").write(groupId).write(rule)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	/** afterTempId: 0 puts the rule first, -1 right after the divider, else after that rule. */
	public static void addRule(String groupId, int afterTempId, PermissionGroupState group, boolean allowed, int newTempId)
	{
		// groupId goes first because the generic branch of handleServer reads it before
		// changeGroup reads the rest.
		try { send(new CustomPacket("addRule").write(groupId).write(afterTempId).write(group).write(allowed)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	/** rule.tempId -2 sets the owner, -1 the default group, else edits that rule. */
	public static void editRule(String groupId, PermissionRuleState rule)
	{
		// rule.group must name a player or an existing group that is not an item's, or the server
		// refuses the edit.
		try { send(new CustomPacket("editRule").write(groupId).write(rule)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	public static void deleteGroup(String groupId)
	{
		// On the server a G_ group is deleted as a group, an I_ group deletes the item's data, and
		// any other id is refused.
		try { send(new CustomPacket("deleteGroup").write(groupId)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	public static void createGroup(PermissionGroupState group, boolean isPlayer)
	{
		// The server builds the id as P_ or G_ plus the name and silently ignores an empty name or
		// an id already in use, sending no error.
		try { send(new CustomPacket("createGroup").write(group).write(isPlayer)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	private static void toPlayer(uf player, CustomPacket packet)
	{
		packet.sendToPlayer(channel, player);
	}
	
	/** Refreshes the player's PlayerViews. */
	public static void updateClientPlayer(int posInStack, PermissionPlayerData data, uf player)
	{
		// Only the data goes into the packet; the client gives it to every PlayerView it has open.
		try { toPlayer(player, new CustomPacket("player").write(data)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	/** Refreshes the player's GroupViews of state.id; null closes the GroupView on top at posInStack. */
	public static void updateClientGroup(int posInStack, PermissionState state, uf player)
	{
		// The id is written on its own because state may be null and the client still needs it to
		// close views; posInStack -1 makes the client close by id instead of by position.
		try { toPlayer(player, new CustomPacket("group").write(posInStack).write(state == null ? null : state.id).write(state)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	/** Refreshes the lists of the RuleView on top at posInStack; null closes it. */
	public static void updateClientRule(int posInStack, PermissionGroups groups, uf player)
	{
		// The client applies this only to a stack whose top is at index posInStack and is a
		// RuleView.
		try { toPlayer(player, new CustomPacket("rule").write(posInStack).write(groups)); } catch(IOException e) { brad16840.common.PacketHandler.handleException(e); }
	}
	
	public static void handlePacket(ea packet, Player entity) throws IOException
	{
		uf player = (uf)entity;
		// The type string is read before the ContainerStack check, so a packet for a player
		// without one is consumed and dropped.
		CustomPacket.CustomPacketReader reader = CustomPacket.read(packet.c);
		String type = reader.readString();
		if(!(player.bp instanceof ContainerStack))
			return;
		ContainerStack container = (ContainerStack)player.bp;
		if(player.q.I)
			handleClient(player, container, type, reader);
		else
			handleServer(player, container, type, reader);
	}
	
	private static void handleClient(uf player, ContainerStack container, String type, CustomPacket.CustomPacketReader reader) throws IOException
	{
		// Each open branch reads the stack id first, matching the order in which the server writes
		// it.
		if(type.equals("openPlayer"))
			container.addContainer(player, reader.readInt(), new PlayerView(PermissionPlayerData.read(reader)));
		else if(type.equals("openGroup"))
			container.addContainer(player, reader.readInt(), new GroupView(PermissionState.read(reader)));
		else if(type.equals("openRule"))
		{
			int stackId = reader.readInt();
			// If the source GroupView has closed meanwhile, the remaining fields are still read
			// but no RuleView is added.
			GroupView source = findGroupView(container, reader.readInt());
			PermissionGroups groups = PermissionGroups.read(reader);
			int ruleId = reader.readInt();
			if(source != null)
				container.addContainer(player, stackId, new RuleView(source, groups, ruleId));
		}
		else if(type.equals("player"))
		{
			PermissionPlayerData data = PermissionPlayerData.read(reader);
			// Every PlayerView in every stack receives the same data object; only those with a gui
			// redraw now.
			for(ArrayList<StackableContainer> stack : container.stacks)
				for(StackableContainer c : stack)
					if(c instanceof PlayerView)
					{
						((PlayerView)c).data = data;
						if(c.gui != null)
							((PlayerView)c).updateScreen();
					}
		}
		else if(type.equals("group"))
		{
			int pos = reader.readInt();
			String id = reader.readString();
			PermissionState state = PermissionState.read(reader);
			// A null state closes the GroupView at pos, or with pos -1 every top GroupView whose
			// group id matches.
			if(state == null)
				closeGroupViews(player, container, pos, id);
			else
				for(ArrayList<StackableContainer> stack : container.stacks)
					for(StackableContainer c : stack)
						if(c instanceof GroupView && ((GroupView)c).state.id.equals(state.id))
						{
							((GroupView)c).state = state;
							((GroupView)c).waitingForResponse = false;
							if(c.gui != null)
								((GroupView)c).updateScreen();
						}
		}
		else if(type.equals("rule"))
		{
			int pos = reader.readInt();
			PermissionGroups groups = PermissionGroups.read(reader);
			for(int i = 0; i < container.stacks.length; i++)
			{
				ArrayList<StackableContainer> stack = container.stacks[i];
				// Only a RuleView on top of its stack at exactly index pos is touched; for example
				// pos 1 matches a stack of two views whose second is a RuleView.
				if(stack.size() - 1 != pos || !(stack.get(pos) instanceof RuleView))
					continue;
				RuleView view = (RuleView)stack.get(pos);
				if(groups == null)
					container.closeContainer(player, i);
				else
				{
					// The lists are copied into the view's existing groups object, so its other
					// fields (default group, allow state, player) keep the values set when the
					// view opened.
					view.groups.groups = groups.groups;
					view.groups.players = groups.players;
					if(view.gui != null)
						view.updateScreen();
				}
			}
		}
	}
	
	private static void handleServer(uf player, ContainerStack container, String type, CustomPacket.CustomPacketReader reader) throws IOException
	{
		abw world = player.q;
		// The sender's permission player is looked up once and used by every branch for its
		// checks.
		PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
		if(type.equals("openPlayer"))
		{
			PermissionPlayerData data = playerData(player, p);
			PlayerView view = new PlayerView(data);
			// Passing null lets addContainer choose the stack; view.stackId is then sent so the
			// client adds its PlayerView to the same stack.
			container.addContainer(player, null, view);
			toPlayer(player, new CustomPacket("openPlayer").write(view.stackId).write(data));
		}
		else if(type.equals("openGroup"))
		{
			GroupView from = findGroupView(container, reader.readInt());
			PermissionGroupState target = PermissionGroupState.read(reader);
			// hasGroup is tested first because getGroup also creates missing groups, as
			// createGroup relies on.
			PermissionGroup group = PermissionGroup.hasGroup(world, target.id) ? PermissionGroup.getGroup(world, target.id) : null;
			// Only G_ and I_ groups that have an owner open as GroupViews; player groups and the
			// rest get the view error.
			if(group == null || group.owner == null || !(group.getId().startsWith("G_") || group.getId().startsWith("I_")) || !group.canView(p, true))
			{
				UniqueItemData.permissionError("view", PermissionGroup._name).send(player);
				return;
			}
			PermissionState state = groupState(group, p);
			GroupView view = new GroupView(state);
			// With a known source view the new view joins that view's stack; otherwise
			// addContainer picks one.
			container.addContainer(player, from == null ? null : from.stackId, view);
			toPlayer(player, new CustomPacket("openGroup").write(view.stackId).write(state));
		}
		else if(type.equals("openRule"))
		{
			GroupView source = findGroupView(container, reader.readInt());
			PermissionGroupState selected = PermissionGroupState.read(reader);
			int kind = reader.readInt();
			int ruleId = reader.readInt();
			if(source == null)
				return;
			PermissionGroup group = PermissionGroup.hasGroup(world, source.state.id) ? PermissionGroup.getGroup(world, source.state.id) : null;
			int privilege = group == null ? -1 : group.getEditPrivilige(p);
			// A negative privilege means no edit right at all; kinds 2 and 3 (owner and default
			// group) need privilege 0.
			if(privilege < 0 || (kind >= 2 && privilege != 0))
			{
				UniqueItemData.permissionError("edit", PermissionGroup._name).send(player);
				return;
			}
			PermissionGroups groups = ruleGroups(world, p);
			// defaultGroup and allowState carry the selected group and the kind into the RuleView,
			// and travel to the client with the lists.
			groups.defaultGroup = selected;
			groups.allowState = kind;
			container.addContainer(player, source.stackId, new RuleView(source, groups, ruleId));
			// The client looks the source up again by this tempId, so it must match the tempId of
			// the client's GroupView.
			toPlayer(player, new CustomPacket("openRule").write(source.stackId).write(source.state.tempId).write(groups).write(ruleId));
		}
		else if(type.equals("viewItem"))
		{
			int stackId = reader.readInt();
			String containerType = reader.readString();
			String uuid = reader.readString();
			// An empty stack yields null, which fails the PlayerView test below and sends the
			// error.
			StackableContainer top = container.stacks[stackId].isEmpty() ? null : container.getContainer(stackId);
			// The access level is checked only when the top is a PlayerView, by short-circuit.
			if(!(top instanceof PlayerView) || PermissionGroup.getGroup(world, "I_" + uuid).getAccessLevel(p) < 1)
				UniqueItemData.permissionError("open", UniqueItemData.genericItem).send(player);
			else
				((PlayerView)top).viewItem(player, containerType, uuid);
		}
		else if(type.equals("moderatePlayer"))
		{
			boolean on = reader.readBoolean();
			if(!PermissionGroup.isOp(p))
			{
				UniqueItemData.permissionError("moderate", PermissionGroup._name).send(player);
				return;
			}
			// playerData reports the flag later as 1 through isModerator.
			p.moderator = on;
			p.markDirty(world);
			refreshPlayerViews(player, container, p);
		}
		else if(type.equals("createGroup"))
		{
			PermissionGroupState state = PermissionGroupState.read(reader);
			boolean isPlayer = reader.readBoolean();
			// For example the name Builders with isPlayer false gives the id G_Builders.
			String id = (isPlayer ? "P_" : "G_") + state.name;
			if(state.name.isEmpty() || PermissionGroup.hasGroup(world, id))
				return;
			PermissionGroup group = PermissionGroup.getGroup(world, id);
			// Only non-player groups take the creator as owner.
			if(!isPlayer)
				group.owner = p;
			group.markDirty(world);
			refreshPlayerViews(player, container, p);
			// Each stack whose top is a RuleView is flagged and refreshed so its lists include the
			// new group; a refresh that fails closes the view.
			for(int i = 0; i < container.stacks.length; i++)
				if(container.getContainer(i) instanceof RuleView)
				{
					RuleView view = (RuleView)container.getContainer(i);
					view.needsUpdating = true;
					if(!view.refreshData(player))
						container.closeContainer(player, i);
				}
		}
		else
		{
			// Every remaining type starts with the group id, so it is read here before changeGroup
			// reads the rest.
			String groupId = reader.readString();
			PermissionGroup group = PermissionGroup.hasGroup(world, groupId) ? PermissionGroup.getGroup(world, groupId) : null;
			int privilege = group == null ? -1 : group.getEditPrivilige(p);
			// An unknown group gives privilege -1, which changeGroup refuses, so group is non-null
			// in the else branch.
			if(!changeGroup(world, group, privilege, type, reader))
				UniqueItemData.permissionError("edit", PermissionGroup._name).send(player);
			else
			{
				group.markDirty(world);
				// All subscribed items and blocks are resent because access levels may have
				// changed with the rules.
				refreshSubscriptions(world);
			}
			// The answer below is sent even after a refusal, so the client gets the real state
			// back and its views stop waiting.
			boolean gone = group == null || group.deleted || !group.canView(p, true);
			if(gone)
				closeGroupViews(player, container, -1, groupId);
			// Position -1 makes the client close by group id, not by position.
			toPlayer(player, new CustomPacket("group").write(-1).write(groupId).write(gone ? null : groupState(group, p)));
			refreshPlayerViews(player, container, p);
		}
	}
	
	private static void refreshPlayerViews(uf player, ContainerStack container, PermissionPlayer p)
	{
		// One update suffices however many PlayerViews are open, since the client handler gives it
		// to all of them; the loop only checks that one exists.
		for(ArrayList<StackableContainer> stack : container.stacks)
			for(StackableContainer c : stack)
				if(c instanceof PlayerView)
				{
					updateClientPlayer(0, playerData(player, p), player);
					return;
				}
	}
	
	/** Closes the GroupViews on top of their stacks: the one at pos, or (pos -1) those of group id. */
	private static void closeGroupViews(uf player, ContainerStack container, int pos, String id)
	{
		for(int i = 0; i < container.stacks.length; i++)
		{
			ArrayList<StackableContainer> stack = container.stacks[i];
			// By id the loop keeps closing while the new top is another GroupView of the same
			// group; by position it stops after one.
			while(!stack.isEmpty() && stack.get(stack.size() - 1) instanceof GroupView
					&& (pos >= 0 ? stack.size() - 1 == pos : ((GroupView)stack.get(stack.size() - 1)).state.id.equals(id)))
			{
				container.closeContainer(player, i);
				if(pos >= 0)
					break;
			}
		}
	}
	
	/**
	 * Applies one change to group for a player with that edit privilege (see
	 * PermissionGroup.getEditPrivilige); false when he may not.
	 */
	private static boolean changeGroup(abw world, PermissionGroup group, int privilege, String type, CustomPacket.CustomPacketReader reader) throws IOException
	{
		if(privilege < 0)
			return false;
		if(type.equals("changeVisibility"))
		{
			int visibility = reader.readInt();
			if(privilege != 0 || visibility < 0 || visibility > 2)
				return false;
			group.visibility = visibility;
		}
		else if(type.equals("deleteGroup"))
		{
			if(privilege != 0)
				return false;
			// Stripping the I_ prefix leaves the item's uuid for deleteItem.
			if(group.getId().startsWith("G_"))
				group.deleteGroup(world);
			else if(group.getId().startsWith("I_"))
				UniqueItemData.get(world).deleteItem(world, group.getId().substring(2));
			else
				return false;
		}
		else if(type.equals("lowerRule"))
		{
			int i = ruleIndex(group, PermissionRuleState.read(reader));
			// A positive privilege protects the first privilege rules: with privilege 2, rules at
			// 0 and 1 cannot be lowered, while lowering rule 2 to 3 is allowed.
			if(i < 0 || i + 1 >= group.rules.size() || (privilege > 0 && i < privilege))
				return false;
			// Removing and re-adding at i + 1 swaps the rule with the one below it; rules [A, B,
			// C] with i 0 become [B, A, C].
			group.rules.add(i + 1, group.rules.remove(i));
		}
		else if(type.equals("deleteRule"))
		{
			PermissionRuleState rule = PermissionRuleState.read(reader);
			int i = rule == null ? -1 : ruleIndex(group, rule);
			if(i < 0 || (privilege > 0 && i < privilege))
				return false;
			group.rules.remove(i);
		}
		else if(type.equals("addRule"))
		{
			int after = reader.readInt();
			PermissionGroup target = ruleTarget(world, PermissionGroupState.read(reader));
			boolean allowed = reader.readBoolean();
			// after 0 inserts at index 0; -1 just after the divider; otherwise just after the rule
			// with that tempId. A missing divider or rule gives index 0, which the next test
			// refuses unless after was 0.
			int i = after == 0 ? 0 : after == -1 ? group.rules.indexOf(null) + 1 : ruleIndex(group, after) + 1;
			// With privilege 3, insertion is allowed only at index 3 or later, so the first three
			// rules stay in place.
			if(target == null || i <= 0 && after != 0 || (privilege > 0 && i < privilege))
				return false;
			group.rules.add(i, new PermissionRule(target, allowed));
		}
		else if(type.equals("editRule"))
		{
			PermissionRuleState rule = PermissionRuleState.read(reader);
			PermissionGroup target = ruleTarget(world, rule.group);
			if(target == null)
				return false;
			// tempIds -2 and -1 are not entries in rules: they select the owner and the default
			// group, which is stored in parent.
			if(rule.tempId == -2 || rule.tempId == -1)
			{
				if(privilege != 0)
					return false;
				if(rule.tempId == -2)
					group.owner = target;
				else
					group.parent = target;
			}
			else
			{
				int i = ruleIndex(group, rule);
				// The same protection as in lowerRule: with a positive privilege the first
				// privilege rules cannot be edited.
				if(i < 0 || (privilege > 0 && i < privilege))
					return false;
				group.rules.get(i).group = target;
				group.rules.get(i).isAllowed = rule.allowed;
			}
		}
		else
			return false;
		return true;
	}
	
	private static int ruleIndex(PermissionGroup group, PermissionRuleState rule)
	{
		// A null rule means the divider, found as the null entry in rules.
		return rule == null ? group.rules.indexOf(null) : ruleIndex(group, rule.tempId);
	}
	
	private static int ruleIndex(PermissionGroup group, int tempId)
	{
		for(int i = 0; i < group.rules.size(); i++)
			if(group.rules.get(i) != null && group.rules.get(i).tempId == tempId)
				return i;
		return -1;
	}
	
	/** A player (made when unknown) or an existing group other than an item's. */
	private static PermissionGroup ruleTarget(abw world, PermissionGroupState state)
	{
		// Item groups are never rule targets; P_ ids are accepted even when absent, so getGroup
		// makes the player, while other ids must already exist.
		if(state == null || state.id.startsWith("I_") || !(state.id.startsWith("P_") || PermissionGroup.hasGroup(world, state.id)))
			return null;
		return PermissionGroup.getGroup(world, state.id);
	}
	
	/** Resends every subscribed item and block, so that subscribers get their new levels. */
	private static void refreshSubscriptions(abw world)
	{
		UniqueItemData data = UniqueItemData.get(world);
		// A copy of the key set is iterated, so changes to subscribedPlayers during marking cannot
		// disturb the loop. Keys starting with @ are blocks.
		for(String uuid : new ArrayList<String>(data.subscribedPlayers.keySet()))
		{
			if(uuid.startsWith("@"))
				data.markBlockDirty(uuid);
			else
				data.markItemDirty(uuid);
		}
	}
	
	private static GroupView findGroupView(ContainerStack container, int tempId)
	{
		for(ArrayList<StackableContainer> stack : container.stacks)
			for(int i = stack.size() - 1; i >= 0; i--)
				if(stack.get(i) instanceof GroupView && ((GroupView)stack.get(i)).state.tempId == tempId)
					return (GroupView)stack.get(i);
		return null;
	}
	
	/** As PlayerView.refreshData builds it. */
	private static PermissionPlayerData playerData(uf player, PermissionPlayer p)
	{
		// The first value is -1 for non-ops, 0 for ops and 1 for ops in moderator mode.
		PermissionPlayerData data = new PermissionPlayerData(PermissionGroup.isOp(p) ? (p.isModerator(p) ? 1 : 0) : -1, new PermissionGroupState(player.c_(), true));
		PermissionData.get(player.q).loadAllPermissions(player.q);
		for(PermissionGroup group : PermissionData.groups.values())
		{
			if(group instanceof PermissionPlayer)
				continue;
			// Each group goes into one list only, checked in order owner, admin, member; player
			// groups are skipped.
			if(group.isOwner(p))
				data.owner.add(new PermissionGroupState(group, true));
			else if(group.canEdit(p))
				data.admin.add(new PermissionGroupState(group, group.canView(p, false)));
			else if(group.canUse(p))
				data.member.add(new PermissionGroupState(group, group.canView(p, false)));
		}
		Collections.sort(data.owner);
		Collections.sort(data.admin);
		Collections.sort(data.member);
		return data;
	}
	
	/** As GroupView.refreshData builds it. */
	private static PermissionState groupState(PermissionGroup group, PermissionPlayer p)
	{
		PermissionState state = new PermissionState(group.name, group.getId(), group.tempId, group.canEdit(p), group.visibility,
				new PermissionGroupState(group.owner, group.owner.canView(p, true)),
				new PermissionGroupState(group.parent, group.parent.canView(p, true)), group.getEditPrivilige(p));
		for(PermissionRule rule : group.rules)
		{
			// Rules whose target group was deleted are left out of the state, while the divider
			// stays as a null entry.
			if(rule != null && rule.group.deleted)
				continue;
			state.rules.add(rule == null ? null : new PermissionRuleState(new PermissionGroupState(rule.group, rule.group.canView(p, true)), rule.isAllowed, rule.tempId));
		}
		return state;
	}
	
	/** As RuleView.refreshData builds its lists. */
	private static PermissionGroups ruleGroups(abw world, PermissionPlayer p)
	{
		PermissionGroups groups = new PermissionGroups();
		PermissionData.get(world).loadAllPermissions(world);
		for(PermissionGroup group : PermissionData.groups.values())
		{
			// Item groups are left out; players and special groups are listed with false, other
			// groups only when p can view them, with true.
			if(group instanceof ItemPermission)
				continue;
			if(group instanceof PermissionPlayer)
				groups.players.add(new PermissionGroupState(group, false));
			else if(group instanceof PermissionGroup.SpecialPermissionGroup)
				groups.groups.add(new PermissionGroupState(group, false));
			else if(group.canView(p, false))
				groups.groups.add(new PermissionGroupState(group, true));
		}
		Collections.sort(groups.groups);
		Collections.sort(groups.players);
		groups.player = new PermissionGroupState(p, true);
		return groups;
	}
}
