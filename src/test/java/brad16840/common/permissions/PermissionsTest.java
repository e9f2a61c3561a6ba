/*
 * Exercises permission groups through GUI clicks and packets on a host with players A and B. start
 * gives A a backpack in slot 5, subscribes A's client, records its identifier as id and subscribes
 * B's client to that item. Group ids carry a prefix: I_ for the item, P_ for a player, G_ for a
 * named group. The GUI helpers turn pane coordinates into screen clicks and pump after each one,
 * so every assertion sees the server's answer. The last tests build groups directly with group()
 * and check getAccessLevel, getEditPrivilige and canView without a GUI.
 */
package brad16840.common.permissions;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.Common;
import brad16840.common.CommonTest;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.Logger;
import brad16840.common.StackableContainer;
import brad16840.common.TestItems;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.ContainerList;
import brad16840.common.permissions.PermissionGroup.SpecialPermissionGroup;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;
import brad16840.common.permissions.gui.RuleView;

import host.Connection;
import host.Host;

import java.io.File;

import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import unnamed.ye;

/** Two players on the stand-in host: A owns a backpack, B is another player. */
class PermissionsTest
{
	/**
	 * Each test gets a new folder; groupsAndRulesAreBackAfterSaveAndReload starts a second host on
	 * the same one.
	 */
	@TempDir
	File dir;
	Host host;
	Connection a, b;
	String id;
	
	@BeforeEach
	void start()
	{
		host = Host.start(dir, Common.class, TestItems.class);
		a = host.join("A");
		b = host.join("B");
		host.pump();
		CommonTest.give(a, 5, new ye(TestItems.backpack), new ye(TestItems.backpack));
		CommonTest.openInventory(host, a);
		a.client(() -> Common.ensureInventorySubscribed(a.clientPlayer, a.clientPlayer.bn));
		host.pump();
		id = UniqueItem.getIdentifier(a.serverPlayer.bn.a(5));
		CommonTest.openInventory(host, b);
		// Fully qualified because the unqualified PacketHandler in this class is the permissions
		// package's own.
		b.client(() -> brad16840.common.PacketHandler.subscribeToItem(id));
		host.pump();
	}
	
	@AfterEach
	void stop()
	{
		if (Host.get() != null)
			Host.get().stop();
	}
	
	/**
	 * The model tests also call this with names such as O, X and M that never joined the host.
	 */
	PermissionPlayer player(String name)
	{
		return (PermissionPlayer) PermissionGroup.getGroup(host.world, "P_" + name);
	}
	
	/**
	 * Levels seen in these tests: 4 for the owner, 2 for a rule above the divider, 1 below it or
	 * through the default, 0 for none.
	 */
	int level(String group, String name)
	{
		return PermissionGroup.getGroup(host.world, group).getAccessLevel(player(name));
	}
	
	static ContainerStackGui gui(Connection c)
	{
		return (ContainerStackGui) c.mc.n;
	}
	
	static StackableContainer top(Connection c, boolean server, int stack)
	{
		return ((ContainerStack) (server ? c.serverPlayer.bp : c.clientPlayer.bp)).getContainer(stack);
	}
	
	/** A press and release at (x, y) of the pane. */
	void click(Connection c, StackableContainer pane, int x, int y)
	{
		c.client(() -> {
			ContainerStackGui gui = gui(c);
			int sx = gui.guiLeft + gui.getOffsetX(pane) - gui.getScrollX() + x, sy = gui.guiTop + gui.getOffsetY(pane) - gui.getScrollY() + y;
			gui.mouseClicked(sx, sy, 0);
			gui.mouseMovedOrUp(sx, sy, 0);
		});
		host.pump();
	}
	
	void clickRow(Connection c, StackableContainer pane, ContainerList list, int row)
	{
		// Rows are 11 pixels apart and +5 hits a row's middle. For example, row 2 with yPos 20,
		// topOffset 0 and scrollPos 0 gives y = 20 + 22 + 5 = 47, at xPos + 10.
		click(c, pane, list.xPos + 10, list.yPos + list.topOffset + row * 11 + 5 - list.scrollPos);
	}
	
	/** PlayerView's list (private) of a player who is no op: at (7, 18), 17 below its top are the rows. */
	void clickPlayerViewRow(Connection c, PlayerView pane, int row)
	{
		// x 17 is 10 into a list starting at 7; row 1 gives y = 18 + 17 + 11 + 5 = 51.
		click(c, pane, 17, 18 + 17 + row * 11 + 5);
	}
	
	void clickButton(Connection c, StackableContainer.ContainerButton button)
	{
		// The button's d and e are used as screen coordinates as they stand, with no pane offset
		// added.
		c.client(() -> gui(c).mouseClicked(button.d + 1, button.e + 1, 0));
		host.pump();
	}
	
	void type(Connection c, String text)
	{
		// Each character goes through pressKey with key code 0; the closing Return submits the
		// text.
		for (char ch : text.toCharArray())
			c.pressKey(0, ch);
		c.pressKey(Keyboard.KEY_RETURN, '\r');
		host.pump();
	}
	
	/** The permission key, then a double click on the owner tab's row of that group. */
	GroupView openOwnGroup(Connection c, String groupId)
	{
		c.pressKey(Common.permissionKey.d, 'p');
		host.pump();
		PlayerView players = (PlayerView) top(c, false, 0);
		// The owner row is found through an equal PermissionGroupState built from the group
		// itself.
		int row = players.data.owner.indexOf(new PermissionGroupState(PermissionGroup.getGroup(host.world, groupId), true));
		// Two clicks on the same row form the double click that replaces PlayerView at index 0
		// with the group's view.
		clickPlayerViewRow(c, players, row);
		clickPlayerViewRow(c, players, row);
		return (GroupView) top(c, false, 0);
	}
	
	/** A adds a rule on the item's group from its GroupView: Add, players tab, B, Accept; creating friends on the way. */
	GroupView allowB()
	{
		GroupView item = openOwnGroup(a, "I_" + id);
		clickButton(a, item.addButton);
		RuleView rule = (RuleView) top(a, false, 0);
		// Focuses the name field at (12, 150). Typing friends with Return creates G_friends owned
		// by A; the click at 7 + 71 + 10 then opens the players tab.
		click(a, rule, 12, 150);
		type(a, "friends");
		click(a, rule, 7 + 71 + 10, 38 + 5);
		clickRow(a, rule, rule.list, rule.groups.players.indexOf(new PermissionGroupState("B", true)));
		// Accept at (10, 170); the item's view is back on top afterwards, as
		// aRuleAllowingBOpensTheItemToB asserts.
		click(a, rule, 10, 170);
		return item;
	}
	
	@Test
	void identifyingGivesTheOwnerLevel4AndOthersNothing()
	{
		PermissionGroup group = PermissionGroup.getGroup(host.world, "I_" + id);
		assertTrue(group instanceof ItemPermission);
		assertSame(player("A"), group.owner);
		assertEquals(SpecialPermissionGroup.allowId, group.parent.getId());
		assertEquals(4, level("I_" + id, "A"));
		assertEquals(0, level("I_" + id, "B"));
		// Without a rule, B's server gets no inventory for the item and B's client data lacks
		// level 1.
		assertNull(UniqueItemInventory.getInventory(b.serverPlayer, id));
		assertFalse(UniqueItemData.get(b.clientWorld).hasRequiredPermission(b.clientPlayer, id, 1));
	}
	
	@Test
	void permissionKeyOpensPlayerViewListingTheGroupsOfA()
	{
		a.pressKey(Common.permissionKey.d, 'p');
		host.pump();
		// The same PlayerView data is checked on the server and the client: the item as owned, no
		// admin groups, and only the everyone group as member.
		for (boolean server : new boolean[] { true, false })
		{
			PlayerView view = (PlayerView) top(a, server, 0);
			assertEquals("A", view.data.player.name);
			assertEquals("I_" + id, view.data.owner.get(0).id);
			assertTrue(view.data.admin.isEmpty());
			assertEquals(SpecialPermissionGroup.everyoneId, view.data.member.get(0).id);
			assertEquals(1, view.data.member.size());
		}
	}
	
	@Test
	void playerViewUncoveredAgainShowsWhatChangedMeanwhile()
	{
		GroupView item = openOwnGroup(a, "I_" + id);
		// B makes club and adds a rule naming A while A's PlayerView is covered by the item's view
		// at stacks[0] entry 1.
		b.client(() -> PacketHandler.createGroup(new PermissionGroupState("club", false), false));
		host.pump();
		b.client(() -> PacketHandler.addRule("G_club", 0, new PermissionGroupState("A", true), true, 0));
		host.pump();
		// The covered PlayerView does not change yet: its admin list is still empty.
		assertTrue(((PlayerView) a.server(() -> ((ContainerStack) a.serverPlayer.bp).stacks[0].get(1))).data.admin.isEmpty());
		
		// Leaving the item's view at (10, 170) uncovers PlayerView, which must now list G_club as
		// admin on both sides.
		click(a, item, 10, 170);
		for (boolean server : new boolean[] { true, false })
			assertEquals("G_club", ((PlayerView) top(a, server, 0)).data.admin.get(0).id);
	}
	
	@Test
	void anOpSwitchesModeratingOnInPlayerView()
	{
		MinecraftServer.F().af().addOp("A");
		a.pressKey(Common.permissionKey.d, 'p');
		host.pump();
		PlayerView view = (PlayerView) top(a, false, 0);
		assertEquals(0, view.data.allowState);
		// Only after A is made op does the click at (70, 23) switch allowState from 0 to 1 and
		// make A a moderator. B is no op, so its moderatePlayer request leaves B unchanged.
		click(a, view, 70, 23);
		assertEquals(1, view.data.allowState);
		assertTrue(player("A").moderator);
		b.client(() -> PacketHandler.moderatePlayer(true));
		host.pump();
		assertFalse(player("B").moderator);
	}
	
	@Test
	void aRuleAllowingBOpensTheItemToB()
	{
		GroupView item = allowB();
		PermissionGroup friends = PermissionGroup.getGroup(host.world, "G_friends");
		assertSame(player("A"), friends.owner);
		assertSame(item, top(a, false, 0));
		// After allowB the rules read [P_B, divider], so B sits above the divider at level 2 and
		// its client data records accessLevel 2.
		assertEquals("P_B", item.state.rules.get(0).group.id);
		assertNull(item.state.rules.get(1));
		assertFalse(item.waitingForResponse);
		assertEquals(2, level("I_" + id, "B"));
		assertNotNull(UniqueItemInventory.getInventory(b.serverPlayer, id));
		assertEquals(2, UniqueItemData.get(b.clientWorld).items.get(id).e("accessLevel"));
		assertTrue(b.client(() -> UniqueItemInventory.getInventory(b.clientPlayer, id) != null));
	}
	
	/** A deletes the rule for B: B's client drops the item and cannot open it; allowed again, B gets it back. */
	@Test
	void bWhoseRuleIsDeletedIsDeniedUntilAllowedAgain()
	{
		GroupView item = allowB();
		// B gets what m() returns for A's slot 5 on each side, so B holds the item itself in slot
		// 6.
		CommonTest.give(b, 6, a.server(() -> a.serverPlayer.bn.a(5).m()), a.client(() -> a.clientPlayer.bn.a(5).m()));
		clickButton(a, item.deleteButton);
		assertEquals(0, level("I_" + id, "B"));
		// Deleting the rule drops B to 0 and removes the item from B's client data.
		assertNull(UniqueItemData.get(b.clientWorld).items.get(id));
		CommonTest.rightClick(host, b, 6);
		for (boolean server : new boolean[] { true, false })
			assertFalse(top(b, server, 1) instanceof TestItems.BackpackPane);
		allowB();
		assertEquals(2, UniqueItemData.get(b.clientWorld).items.get(id).e("accessLevel"));
	}
	
	/** A, owner row selected: Add picks B and adds a rule; Edit picks B and makes B the owner. */
	@Test
	void addOnTheOwnerRowAddsARuleAndEditChangesTheOwner()
	{
		GroupView item = openOwnGroup(a, "I_" + id);
		for (boolean adding : new boolean[] { true, false })
		{
			// Both passes select the owner row first. Add then appends a rule for B while A keeps
			// level 4; Edit on that row replaces the owner with B.
			clickRow(a, item, item.list, 0);
			clickButton(a, adding ? item.addButton : item.editButton);
			RuleView rule = (RuleView) top(a, false, 0);
			// Opens the players tab, with the y taken from the list's yPos instead of the fixed 38
			// + 5 used in allowB.
			click(a, rule, 7 + 71 + 10, rule.list.yPos + 5);
			clickRow(a, rule, rule.list, rule.groups.players.indexOf(new PermissionGroupState("B", true)));
			click(a, rule, 10, 170);
			if (adding)
				assertEquals(4, level("I_" + id, "A"), "A still owns his item");
		}
		assertEquals("P_B", PermissionGroup.getGroup(host.world, "I_" + id).rules.get(0).group.getId());
		assertSame(player("B"), PermissionGroup.getGroup(host.world, "I_" + id).owner);
	}
	
	/** The item's view, the permission key, the item's view again: "Default to" edited on the shown view changes the default. */
	@Test
	void aRuleViewWorksOnTheShownViewOfAGroupOpenTwice()
	{
		openOwnGroup(a, "I_" + id);
		// The second opening is the shown view; row 1 of it is edited and must change the item's
		// default even though an earlier view of the same group exists.
		GroupView shown = openOwnGroup(a, "I_" + id);
		clickRow(a, shown, shown.list, 1);
		clickButton(a, shown.editButton);
		RuleView rule = (RuleView) top(a, false, 0);
		clickRow(a, rule, rule.list, rule.groups.groups.indexOf(new PermissionGroupState(PermissionGroup.getGroup(host.world, SpecialPermissionGroup.everyoneId), false)));
		click(a, rule, 10, 170);
		PermissionGroup item = PermissionGroup.getGroup(host.world, "I_" + id);
		assertEquals(SpecialPermissionGroup.everyoneId, item.parent.getId());
		assertNull(item.rules.get(0));
		assertEquals(1, item.rules.size());
		// Picking the everyone group there sets it as parent and leaves only the divider in rules,
		// so B gets 1 through the default.
		assertEquals(1, level("I_" + id, "B"));
	}
	
	/** A new name added in the rule view is listed at once, without switching tabs. */
	@Test
	void aGroupTypedIntoTheRuleViewCanBePickedAtOnce()
	{
		GroupView item = openOwnGroup(a, "I_" + id);
		clickButton(a, item.addButton);
		RuleView rule = (RuleView) top(a, false, 0);
		click(a, rule, 12, 150);
		type(a, "friends");
		// The typed name is looked up in the groups list right away, without a tab switch, and
		// chosen as the rule's group.
		clickRow(a, rule, rule.list, rule.groups.groups.indexOf(new PermissionGroupState("friends", false)));
		click(a, rule, 10, 170);
		assertEquals("G_friends", PermissionGroup.getGroup(host.world, "I_" + id).rules.get(0).group.getId());
	}
	
	@Test
	void loweringTheRuleBelowTheDividerMakesBAMember()
	{
		GroupView item = allowB();
		// With true, the rule at index 0 moves below the divider, giving [divider, P_B], so B
		// drops from 2 to 1 on the server and in B's client data.
		a.client(() -> PacketHandler.lowerRule(item.state.id, item.state.rules.get(0), true));
		host.pump();
		assertNull(item.state.rules.get(0));
		assertEquals("P_B", item.state.rules.get(1).group.id);
		assertEquals(1, level("I_" + id, "B"));
		assertEquals(1, UniqueItemData.get(b.clientWorld).items.get(id).e("accessLevel"));
	}
	
	@Test
	void visibilityTabAndDisbandThroughTheYesNoDialog()
	{
		allowB();
		GroupView friends = openOwnGroup(a, "G_friends");
		// The third visibility tab starts at 7 + 51 + 59 (the same tabs GroupViewTabsTest clicks);
		// it sets 2 in the group and in the view's state.
		click(a, friends, 7 + 51 + 59 + 10, 25);
		assertEquals(2, PermissionGroup.getGroup(host.world, "G_friends").visibility);
		assertEquals(2, friends.state.visibility);
		
		clickRow(a, friends, friends.list, 0);
		clickButton(a, friends.deleteButton);
		GuiYesNo dialog = (GuiYesNo) a.mc.n;
		// Answering yes deletes G_friends, returns both sides to PlayerView, and leaves the item
		// as the only owned group.
		a.client(() -> dialog.answer(true));
		host.pump();
		assertFalse(PermissionGroup.hasGroup(host.world, "G_friends"));
		assertTrue(top(a, true, 0) instanceof PlayerView);
		PlayerView players = (PlayerView) top(a, false, 0);
		assertEquals(1, players.data.owner.size());
		assertEquals("I_" + id, players.data.owner.get(0).id);
	}
	
	@Test
	void bWhoOwnsNothingIsRefusedEditingTheGroupOfA()
	{
		allowB();
		b.client(() -> PacketHandler.openGroup(0, new PermissionGroupState("friends", false), true));
		host.pump();
		GroupView view = (GroupView) top(b, false, 0);
		// B owns nothing in friends, so its adminLevel is -1 and its change request is refused.
		assertEquals(-1, view.state.adminLevel);
		// Clearing first makes the refusal message index 0, compared with the text B's client
		// translates for the same error.
		Logger.clear();
		b.client(() -> PacketHandler.changeVisibility("G_friends", 2));
		host.pump();
		assertEquals(0, PermissionGroup.getGroup(host.world, "G_friends").visibility);
		assertEquals(b.client(() -> UniqueItemData.permissionError("edit", PermissionGroup._name).translate()), Logger.messages.get(0));
		assertEquals(0, view.state.visibility);
	}
	
	@Test
	void anAdminEditsOnlyTheRulesBelowHisOwn()
	{
		allowB();
		// B opens the item's group, where B's rule sits above the divider, giving adminLevel 1.
		b.client(() -> PacketHandler.openGroup(0, new PermissionGroupState(PermissionGroup.getGroup(host.world, "I_" + id), true), true));
		host.pump();
		GroupView view = (GroupView) top(b, false, 0);
		assertEquals(1, view.state.adminLevel);
		// Both requests go out before one pump. Deleting B's own rule at index 0 is refused, while
		// adding C below the divider succeeds, giving [P_B, divider, P_C].
		b.client(() -> PacketHandler.deleteRule(view.state.id, view.state.rules.get(0)));
		b.client(() -> PacketHandler.addRule(view.state.id, -1, new PermissionGroupState("C", true), true, -3));
		host.pump();
		PermissionGroup item = PermissionGroup.getGroup(host.world, "I_" + id);
		assertEquals("P_B", item.rules.get(0).group.getId());
		assertEquals("P_C", item.rules.get(2).group.getId());
		assertEquals(1, level("I_" + id, "C"));
		assertEquals(3, view.state.rules.size());
	}
	
	@Test
	void groupsAndRulesAreBackAfterSaveAndReload()
	{
		allowB();
		// A new host on the same folder must load the rules, the level and the owner of G_friends
		// again.
		host.stop();
		host = Host.start(dir, Common.class, TestItems.class);
		PermissionGroup item = PermissionGroup.getGroup(host.world, "I_" + id);
		assertEquals("P_B", item.rules.get(0).group.getId());
		assertNull(item.rules.get(1));
		assertEquals(2, level("I_" + id, "B"));
		assertSame(player("A"), PermissionGroup.getGroup(host.world, "G_friends").owner);
	}
	
	/** The model: a group g owned by O with the rules given (null: the divider). */
	PermissionGroup group(String name, Object... rules)
	{
		PermissionGroup g = PermissionGroup.getGroup(host.world, "G_" + name);
		g.owner = player("O");
		g.rules.clear();
		for (int i = 0; i < rules.length; i += 2)
			g.rules.add(rules[i] == null ? null : new PermissionRule((PermissionGroup) rules[i + 1], (Boolean) rules[i]));
		return g;
	}
	
	@Test
	void firstMatchingRuleDecidesAndTheDividerSeparatesAdminsFromMembers()
	{
		PermissionGroup inner = group("inner", true, player("M"), null, null);
		// g reads [allow X, deny M, divider, allow inner, allow X]. O owns g (4), and X matches
		// the first rule above the divider (2). M hits the deny before inner can allow it (0), and
		// Y matches nothing (0).
		PermissionGroup g = group("g", true, player("X"), false, player("M"), null, null, true, inner, true, player("X"));
		assertEquals(4, g.getAccessLevel(player("O")));
		assertEquals(2, g.getAccessLevel(player("X")));
		assertEquals(0, g.getAccessLevel(player("M")));
		assertEquals(0, g.getAccessLevel(player("Y")));
		// In h, M is reached through allow inner below the divider (1); in inner, M's rule is
		// above it (2).
		assertEquals(1, group("h", null, null, true, inner).getAccessLevel(player("M")));
		assertEquals(2, inner.getAccessLevel(player("M")));
	}
	
	@Test
	void parentIsTheDefaultAndCyclesEndAndDeletedGroupsContainNobody()
	{
		PermissionGroup a1 = group("a1", null, null);
		PermissionGroup a2 = group("a2", null, null, true, a1);
		// a1 now allows a2 below its divider while a2 allows a1, a cycle; Y still gets 0.
		a1.rules.add(new PermissionRule(a2, true));
		assertEquals(0, a1.getAccessLevel(player("Y")));
		// With everyone as a1's parent, Y gets 1 in a1, and in a2 through its rule for a1.
		a1.parent = PermissionGroup.getGroup(host.world, SpecialPermissionGroup.everyoneId);
		assertEquals(1, a1.getAccessLevel(player("Y")));
		assertEquals(1, a2.getAccessLevel(player("Y")));
		// After a1 is deleted, a2's rule for it admits nobody and Y falls back to 0.
		a1.deleteGroup(host.world);
		assertEquals(0, a2.getAccessLevel(player("Y")));
		assertFalse(PermissionGroup.hasGroup(host.world, "G_a1"));
	}
	
	@Test
	void editPrivilegeAndVisibility()
	{
		// Rules [allow X, allow Z, divider, allow M]. Edit privilege is 0 for the owner O, then 1
		// for X and 2 for Z by rule order, and -1 for M, who is below the divider.
		PermissionGroup g = group("g", true, player("X"), true, player("Z"), null, null, true, player("M"));
		assertEquals(0, g.getEditPrivilige(player("O")));
		assertEquals(1, g.getEditPrivilige(player("X")));
		assertEquals(2, g.getEditPrivilige(player("Z")));
		assertEquals(-1, g.getEditPrivilige(player("M")));
		g.visibility = 1;
		// Visibility 1 lets a member such as M view while Y cannot; at 2 only those above the
		// divider, such as Z, can.
		assertTrue(g.canView(player("M"), false));
		assertFalse(g.canView(player("Y"), false));
		g.visibility = 2;
		assertFalse(g.canView(player("M"), false));
		assertTrue(g.canView(player("Z"), false));
		
		PermissionPlayer y = player("Y");
		y.moderator = true;
		MinecraftServer.F().af().addOp("Y");
		// An op moderator Y, checked on the server thread, can view and edit at 0 only when
		// canView's flag is true. The access level stays 0.
		assertTrue(a.server(() -> g.canView(y, true) && g.getEditPrivilige(y) == 0 && !g.canView(y, false)));
		assertEquals(0, g.getAccessLevel(y));
	}
}
