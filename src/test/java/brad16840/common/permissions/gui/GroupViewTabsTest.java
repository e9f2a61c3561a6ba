/*
 * Checks the three visibility tabs of a GroupView. A opens its inventory item on the server,
 * creates friends and opens that group's view. For each tab, a click 10 right of the tab's left
 * edge and 25 down must set the tab's index as visibility on the server group and in the client's
 * view state. Two drawScreen calls with atv.timeOffset raised by 1100 between them must leave
 * exactly the tab's translated tooltip lines in gui.tooltips.
 */
package brad16840.common.permissions.gui;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.Translatable;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;

import host.Connection;
import host.Host;
import unnamed.atv;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * GroupView's visibility tabs (a RadioButtonGroup): each tab sets its own visibility and, after the pointer rests
 * on it for a second, shows its own tooltip.
 */
class GroupViewTabsTest
{
	@TempDir
	File dir;
	Host host;
	
	@AfterEach
	void stop()
	{
		host.stop();
	}
	
	@Test
	void eachVisibilityTabSetsAndExplainsItsOwnVisibility()
	{
		host = Host.start(dir, Common.class);
		Connection a = host.join("A");
		a.client(() -> brad16840.common.PacketHandler.openItemOnServer("inventory"));
		a.client(() -> PacketHandler.createGroup(new PermissionGroupState("friends", false), false));
		host.pump();
		a.client(() -> PacketHandler.openGroup(0, new PermissionGroupState("friends", false), true));
		host.pump();
		GroupView view = (GroupView) ((ContainerStack) a.clientPlayer.bp).getContainer(0);
		ContainerStackGui gui = (ContainerStackGui) a.mc.n;
		
		String[] names = {"public", "protected", "private"};
		// Tab left edges are 7, 58 and 117: each adds the width of the tab before it, 51 and then
		// 59.
		int[] tabX = {7, 7 + 51, 7 + 51 + 59};
		for (int tab = 0; tab < 3; ++tab)
		{
			// The same pane-to-screen conversion as PermissionsTest.click, here done once per tab.
			int x = gui.guiLeft + gui.getOffsetX(view) - gui.getScrollX() + tabX[tab] + 10;
			int y = gui.guiTop + gui.getOffsetY(view) - gui.getScrollY() + 25;
			a.client(() -> gui.mouseClicked(x, y, 0));
			host.pump();
			assertEquals(tab, PermissionGroup.getGroup(host.world, "G_friends").visibility);
			assertEquals(tab, view.state.visibility);
			
			a.client(() -> gui.drawScreen(x, y, 0));
			// Between the two draws, atv.timeOffset grows by 1100, more than the one-second rest
			// named in the class comment.
			atv.timeOffset += 1100;
			a.client(() -> gui.drawScreen(x, y, 0));
			ArrayList<String> expected = new ArrayList<String>();
			// The expected list is filled by addTo with the same key, so the lines are compared
			// without fixing their text.
			new Translatable("gui.permissionvisibility." + names[tab] + ".tooltip").addTo(expected);
			assertEquals(expected, gui.tooltips);
		}
	}
}
