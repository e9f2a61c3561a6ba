/*
 * Drives the item restorer on a host with one player, A. setUp writes the config, starts the host,
 * joins A with restorers in slot 8 and gives A backpacks in slots 0 and 1. It then records both
 * identifiers, stores new ye(280, 3, 0) in slot 4 of the second backpack's saved inventory, and
 * empties slot 1 so that backpack is lost. Each test right-clicks slot 8 and reads the pane at
 * index 1 on the server and client players. Every client action is followed by host.pump(), so the
 * asserts see the state after the queued packets were delivered.
 */
package brad16840.common.gui;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.Common;
import brad16840.common.CommonTest;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.TestItems;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemInventory;

import host.Connection;
import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.uf;
import unnamed.ye;

/** The item restorer as players use it: A owns two backpacks and has lost the second. */
public class RestorerTest
{
	/**
	 * JUnit gives each test a new temporary folder; setUp writes the config into it and passes it
	 * to Host.start.
	 */
	@TempDir
	File dir;
	Host host;
	Connection a;
	String kept, lost;
	
	@AfterEach
	public void stop()
	{
		// A test that never reached Host.start leaves Host.get() null, so this check skips the
		// stop.
		if (Host.get() != null)
			Host.get().stop();
	}
	
	/**
	 * Each argument becomes one line of config/bcmod.cfg, and no arguments write an empty file;
	 * disabledRestorersOpenNothing depends on the file existing before Host.start.
	 */
	void setUp(String... config) throws Exception
	{
		// Files.write does not create missing parent folders, so config must exist first.
		new File(dir, "config").mkdirs();
		Files.write(new File(dir, "config/bcmod.cfg").toPath(), Arrays.asList(config));
		host = Host.start(dir, Common.class, TestItems.class);
		a = join("A");
		// give takes one object per side (server first, then client, as the backpack copy in
		// PermissionsTest shows), so each side gets its own ye.
		CommonTest.give(a, 0, new ye(TestItems.backpack), new ye(TestItems.backpack));
		CommonTest.give(a, 1, new ye(TestItems.backpack), new ye(TestItems.backpack));
		CommonTest.openInventory(host, a);
		a.client(() -> Common.ensureInventorySubscribed(a.clientPlayer, a.clientPlayer.bn));
		host.pump();
		// kept is read from slot 0 and lost from slot 1, both on the server player, after the pump
		// above has run.
		kept = UniqueItem.getIdentifier(a.serverPlayer.bn.a(0));
		lost = UniqueItem.getIdentifier(a.serverPlayer.bn.a(1));
		UniqueItemInventory contents = UniqueItemInventory.getInventory(a.serverPlayer, lost);
		// The contents are filled and saved while the backpack is still held; the restore test
		// later expects this 3 back in slot 4.
		contents.a(4, new ye(280, 3, 0));
		contents.saveInventory();
		// null on both sides empties slot 1, so the lost backpack remains only as its saved
		// inventory.
		CommonTest.give(a, 1, null, null);
		host.pump();
	}
	
	Connection join(String name)
	{
		Connection c = host.join(name);
		// The join is pumped before give, so the restorers go to a player the host has fully
		// joined.
		host.pump();
		// Every player joined through here holds restorers in slot 8, which is why the tests
		// right-click that slot.
		CommonTest.give(c, 8, new ye(TestItems.restorer), new ye(TestItems.restorer));
		return c;
	}
	
	static StackableContainer pane(uf player)
	{
		// In these tests both the restorer and an opened backpack show at index 1 of the
		// ContainerStack.
		return ((ContainerStack) player.bp).getContainer(1);
	}
	
	/**
	 * Runs on the client, takes the first button whose i flag is set and whose f starts with
	 * label, and clicks at (d + 1, e + 1) so the point lies inside it.
	 */
	static void click(Host host, Connection c, String label)
	{
		c.client(() -> {
			for (Object o : c.mc.n.buttonList)
			{
				StackableContainer.ContainerButton b = (StackableContainer.ContainerButton) o;
				if (b.i && b.f.startsWith(label))
				{
					c.mc.n.mouseClicked(b.d + 1, b.e + 1, 0);
					return;
				}
			}
			fail("no button " + label);
		});
		host.pump();
	}
	
	@Test
	public void restorerListsBothItems() throws Exception
	{
		setUp();
		CommonTest.rightClick(host, a, 8);
		List<String> both = Arrays.asList(kept, lost);
		// sort(null) uses natural String order; the restorer's items are compared against this
		// sorted pair on both sides.
		both.sort(null);
		for (uf player : Arrays.asList(a.serverPlayer, a.clientPlayer))
			assertEquals(both, ((RestorerContainer) pane(player)).items);
	}
	
	@Test
	public void restoringTheLostOnePutsItBackWithItsContents() throws Exception
	{
		setUp();
		CommonTest.rightClick(host, a, 8);
		// The item's row button is matched by the first 13 characters of its identifier, so a
		// selection and a Restore are two clicks.
		click(host, a, lost.substring(0, 13));
		click(host, a, "Restore");
		
		for (uf player : Arrays.asList(a.serverPlayer, a.clientPlayer))
			assertEquals(lost, UniqueItem.getIdentifier(player.bn.a(1)));
		// Back leaves the restorer so that right-clicking slot 1 opens the restored backpack at
		// index 1 instead.
		click(host, a, "Back");
		CommonTest.rightClick(host, a, 1);
		StackableContainer backpack = pane(a.clientPlayer);
		assertEquals(lost, backpack.getId());
		assertEquals(3, ((TestItems.BackpackPane) backpack).inventory.a(4).b);
	}
	
	@Test
	public void anItemThatIsNotLostIsNotRestored() throws Exception
	{
		setUp();
		CommonTest.rightClick(host, a, 8);
		// Sends the restore request for kept directly, since kept has no button to click; the
		// count below then expects one kept, not a second.
		a.client(() -> PacketHandler.restorerButtonClicked(0, kept));
		host.pump();
		int copies = 0;
		// Sums .b over all 36 slots whose identifier equals kept; any duplicate made by the
		// request would raise the sum above 1.
		for (int i = 0; i < 36; i++)
			copies += UniqueItem.getIdentifier(a.serverPlayer.bn.a(i)).equals(kept) ? a.serverPlayer.bn.a(i).b : 0;
		assertEquals(1, copies);
	}
	
	@Test
	public void playerWithoutRestorableItemsGetsTheEmptyView() throws Exception
	{
		setUp();
		// B joins after setUp and so holds restorers but no backpacks.
		Connection b = join("B");
		CommonTest.openInventory(host, b);
		CommonTest.rightClick(host, b, 8);
		assertTrue(pane(b.serverPlayer) instanceof EmptyRestorerView);
		assertTrue(pane(b.clientPlayer) instanceof EmptyRestorerView);
	}
	
	@Test
	public void aNewClientThatKnowsNoItemsStillGetsTheList() throws Exception
	{
		setUp();
		// A second connection named A has a client that never subscribed to any item, yet both
		// sides must get the same two-entry list.
		Connection again = join("A");
		CommonTest.openInventory(host, again);
		CommonTest.rightClick(host, again, 8);
		assertTrue(pane(again.serverPlayer) instanceof RestorerContainer);
		assertEquals(((RestorerContainer) pane(again.serverPlayer)).items, ((RestorerContainer) pane(again.clientPlayer)).items);
		assertEquals(2, ((RestorerContainer) pane(again.clientPlayer)).items.size());
	}
	
	@Test
	public void disabledRestorersOpenNothing() throws Exception
	{
		// With the option set, slot 8 opens neither kind of restorer pane on either side.
		setUp("disableItemRestorers=true");
		CommonTest.rightClick(host, a, 8);
		assertFalse(pane(a.serverPlayer) instanceof RestorerContainer || pane(a.serverPlayer) instanceof EmptyRestorerView);
		assertFalse(pane(a.clientPlayer) instanceof RestorerContainer || pane(a.clientPlayer) instanceof EmptyRestorerView);
	}
}
