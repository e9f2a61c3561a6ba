/*
 * Drives ContainerStack screens as a player does: each test starts a Host with Common, joins
 * Alice, opens a screen through PacketHandler, clicks on her client's ContainerStackGui and pumps
 * the host so the server's ContainerStack follows. Most checks run the same assertions on the
 * client container and on server(), the container on Alice's server player, because both must
 * agree after each pump. Slot numbers follow pane order: the top pane of stack 0 comes first and
 * the player inventory after, so opening a pane shifts every inventory number. key is static and
 * built on the first start only, so every later host reuses the same item.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import brad16840.common.gui.BlockSelector;
import brad16840.common.gui.ChestContainer;
import brad16840.common.gui.CraftingContainer;
import brad16840.common.gui.EmptyContainer;
import brad16840.common.gui.PlayerContainer;
import brad16840.common.gui.RecipeEditor;

import host.Connection;
import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import unnamed.aaf;
import unnamed.aai;
import unnamed.ary;
import unnamed.aut;
import unnamed.uf;
import unnamed.we;
import unnamed.yc;
import unnamed.ye;

/**
 * The stacked screen as a player uses it: Common loaded by the host, one player, clicks on the client's screen.
 */
class StackedScreenTest
{
	private static final int STONE = 1, COBBLESTONE = 4, PLANKS = 5, CHEST = 54, WORKBENCH = 58, STICK = 280;
	private static UniqueItem key;
	
	@TempDir
	File dir;
	Host host;
	Connection alice;
	
	@BeforeEach
	void start()
	{
		host = Host.start(dir, Common.class);
		alice = host.join("Alice");
		// Built once for all tests, because key is static and is checked for null before each
		// start.
		if (key == null)
			key = new UniqueItem(5100);
	}
	
	@AfterEach
	void stop()
	{
		// Released here too, in case a test failed between pressing and releasing shift in
		// clickAt.
		Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
		host.stop();
	}
	
	private ContainerStackGui open(String what)
	{
		// The request goes from Alice's client. After the pump her current screen must be the
		// ContainerStackGui that was opened, or the cast fails.
		alice.client(() -> PacketHandler.openItemOnServer(what));
		host.pump();
		return (ContainerStackGui) alice.mc.n;
	}
	
	private ContainerStack server()
	{
		return (ContainerStack) alice.serverPlayer.bp;
	}
	
	private void clickAt(ContainerStackGui gui, int x, int y, int button, boolean shift)
	{
		// The click reads shift from Keyboard, so the key is held only for the click itself and
		// released before the pump sends the result on.
		Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, shift);
		alice.client(() -> gui.mouseClicked(x, y, button));
		Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
		host.pump();
	}
	
	private void clickSlot(ContainerStackGui gui, int slotNumber, int button, boolean shift)
	{
		we slot = gui.inventorySlots.a(slotNumber);
		// Adds guiLeft and guiTop to the slot's h and i, then 8 more in each direction.
		clickAt(gui, gui.guiLeft + slot.h + 8, gui.guiTop + slot.i + 8, button, shift);
	}
	
	private void clickButton(ContainerStackGui gui, StackableContainer owner)
	{
		StackableContainer.ContainerButton button = backButton(gui, owner);
		clickAt(gui, button.d + 1, button.e + 1, 0, false);
	}
	
	/**
	 * Returns the first ContainerButton whose owner is the given pane, or null when no button
	 * belongs to it.
	 */
	private StackableContainer.ContainerButton backButton(ContainerStackGui gui, StackableContainer owner)
	{
		for (Object o : gui.buttonList)
		{
			if (((StackableContainer.ContainerButton) o).getOwner() == owner)
				return (StackableContainer.ContainerButton) o;
		}
		return null;
	}
	
	private void useOnBlock(ye stack, int x, int y, int z)
	{
		// Runs onItemUseFirst on the client with fixed side and hit values, then pumps so the
		// server handles whatever the use sent.
		alice.client(() -> stack.b().onItemUseFirst(stack, alice.clientPlayer, alice.clientWorld, x, y, z, 1, 0.5F, 0.5F, 0.5F));
		host.pump();
	}
	
	private static void assertStack(int id, int size, ye stack)
	{
		assertNotNull(stack);
		assertEquals(id, stack.d);
		assertEquals(size, stack.b);
	}
	
	@Test
	void inventoryMovesAStackBetweenTwoSlots()
	{
		// Placed on the server only, so the client sees the stack only once opening the screen has
		// brought it over.
		alice.serverPlayer.bn.mainInventory[0] = new ye(COBBLESTONE, 10, 0);
		ContainerStackGui gui = open("inventory");
		
		// An inventory screen has two panes: an EmptyContainer on stack 0 and a PlayerContainer on
		// stack 1. The 36 slots are the player's inventory only.
		for (ContainerStack c : new ContainerStack[] { gui.container, server() })
		{
			assertTrue(c.getContainer(0) instanceof EmptyContainer);
			assertTrue(c.getContainer(1) instanceof PlayerContainer);
			assertEquals(36, c.inventorySlots.size());
		}
		assertStack(COBBLESTONE, 10, alice.clientPlayer.bn.a(0));
		
		// Slot 27 is the first hotbar slot, slot 0 inventory index 9.
		clickSlot(gui, 27, 0, false);
		clickSlot(gui, 0, 0, false);
		
		for (uf player : new uf[] { alice.clientPlayer, alice.serverPlayer })
		{
			assertNull(player.bn.a(0));
			assertStack(COBBLESTONE, 10, player.bn.a(9));
			assertNull(player.bn.o());
		}
	}
	
	@Test
	void craftingTablePaneCraftsAndGivesItsGridBackWhenClosed()
	{
		alice.serverPlayer.bn.mainInventory[0] = new ye(WORKBENCH, 1, 0);
		alice.serverPlayer.bn.mainInventory[9] = new ye(PLANKS, 3, 0);
		ContainerStackGui gui = open("inventory");
		
		// Shift + right-click opens the pane in the other stack, above the inventory.
		clickSlot(gui, 27, 1, true);
		// Stack 0 now holds the CraftingContainer over the EmptyContainer, which is why its button
		// reads Back: 2. Only the top pane's 10 slots join the 36.
		for (ContainerStack c : new ContainerStack[] { gui.container, server() })
		{
			assertTrue(c.getContainer(0) instanceof CraftingContainer);
			assertEquals(2, c.stacks[0].size());
			assertEquals(10 + 36, c.inventorySlots.size());
		}
		CraftingContainer crafting = (CraftingContainer) gui.container.getContainer(0);
		assertEquals("Back: 2", backButton(gui, crafting).f);
		
		// Crafting slots: 0 result, 1-9 grid; the inventory follows (slot 10 = index 9).
		clickSlot(gui, 10, 0, false);
		// Slot 10 picks up the 3 planks, and right-clicks drop one each into grid cells 1 and 4,
		// one above the other. The next click on slot 10 puts the last plank back, leaving the
		// result slot showing 4 sticks.
		clickSlot(gui, 1, 1, false);
		clickSlot(gui, 4, 1, false);
		clickSlot(gui, 10, 0, false);
		assertStack(STICK, 4, gui.container.a(0).d());
		assertStack(STICK, 4, server().a(0).d());
		
		// The result is taken from slot 0 and placed in slot 11, inventory index 10.
		clickSlot(gui, 0, 0, false);
		clickSlot(gui, 11, 0, false);
		for (uf player : new uf[] { alice.clientPlayer, alice.serverPlayer })
		{
			assertStack(STICK, 4, player.bn.a(10));
			assertStack(PLANKS, 1, player.bn.a(9));
		}
		// Taking the result used up both grid planks on the server.
		assertNull(server().a(1).d());
		assertNull(server().a(4).d());
		
		// The last plank stays in the grid; closing the pane gives it back.
		clickSlot(gui, 10, 0, false);
		clickSlot(gui, 5, 0, false);
		clickButton(gui, crafting);
		
		// Only the crafting pane closed, so the EmptyContainer under it shows again with the 36
		// inventory slots.
		for (ContainerStack c : new ContainerStack[] { gui.container, server() })
		{
			assertTrue(c.getContainer(0) instanceof EmptyContainer);
			assertEquals(36, c.inventorySlots.size());
		}
		host.pump();
		// The given-back plank ends up in index 1, beside the workbench in index 0, on both sides.
		for (uf player : new uf[] { alice.clientPlayer, alice.serverPlayer })
		{
			assertStack(PLANKS, 1, player.bn.a(1));
		}
		// Closing one of two panes keeps the same screen open.
		assertSame(gui, alice.mc.n);
	}
	
	@Test
	void rightClickThatThePaneCouldNotOpenIsANormalClick()
	{
		// Restarted with TestItems also loaded so that the backpack item exists.
		host.stop();
		host = Host.start(dir, Common.class, TestItems.class);
		alice = host.join("Alice");
		// Without an identifier the backpack opens nothing: overrideFailed.
		alice.serverPlayer.bn.mainInventory[0] = new ye(TestItems.backpack, 1, 0);
		ContainerStackGui gui = open("inventory");
		
		// Plain right-click on hotbar slot 27. Stack 1 keeps its single pane, index 0 empties and
		// the backpack is read from o() on each player, as for a normal pick-up, and
		// overrideFailed is clear afterwards.
		clickSlot(gui, 27, 1, false);
		
		for (ContainerStack c : new ContainerStack[] { gui.container, server() })
			assertEquals(1, c.stacks[1].size());
		for (uf player : new uf[] { alice.clientPlayer, alice.serverPlayer })
		{
			assertNull(player.bn.a(0));
			assertStack(TestItems.backpack.cv, 1, player.bn.o());
		}
		assertFalse(gui.overrideFailed);
	}
	
	@Test
	void aBackpackGoesNeitherIntoItsOwnPaneNorIntoOneItHolds()
	{
		host.stop();
		host = Host.start(dir, Common.class, TestItems.class);
		alice = host.join("Alice");
		host.pump();
		CommonTest.give(alice, 5, new ye(TestItems.backpack), new ye(TestItems.backpack));
		CommonTest.give(alice, 6, new ye(TestItems.backpack), new ye(TestItems.backpack));
		ContainerStackGui gui = open("inventory");
		// Subscribed on the client and pumped once more before the two identifiers are read from
		// the server player.
		alice.client(() -> Common.ensureInventorySubscribed(alice.clientPlayer, alice.clientPlayer.bn));
		host.pump();
		String outer = UniqueItem.getIdentifier(alice.serverPlayer.bn.a(5)), inner = UniqueItem.getIdentifier(alice.serverPlayer.bn.a(6));
		
		// The outer backpack (hotbar slot 32) opens above the inventory, whose hotbar then starts at slot 27 + 27.
		clickSlot(gui, 32, 1, true);
		// Index 6 is slot 60 and index 5 slot 59. The inner backpack goes into the outer pane's
		// slot 0, then the outer backpack is tried in slot 1, is refused and stays at index 5.
		clickSlot(gui, 60, 0, false);
		clickSlot(gui, 0, 0, false);
		clickSlot(gui, 59, 0, false);
		clickSlot(gui, 1, 0, false);
		for (uf player : new uf[] { alice.clientPlayer, alice.serverPlayer })
		{
			assertEquals(inner, UniqueItem.getIdentifier(((ContainerStack) player.bp).a(0).d()));
			assertNull(((ContainerStack) player.bp).a(1).d());
			assertEquals(outer, UniqueItem.getIdentifier(player.bn.a(5)));
		}
		
		// The inner backpack's pane is pushed onto stack 0 on each side directly, with no click.
		// The outer backpack is then tried in its slot 0 and refused again.
		alice.server(() -> server().addContainer(alice.serverPlayer, 0, new TestItems.BackpackPane(inner)));
		alice.client(() -> gui.container.addContainer(alice.clientPlayer, 0, new TestItems.BackpackPane(inner)));
		clickSlot(gui, 59, 0, false);
		clickSlot(gui, 0, 0, false);
		for (uf player : new uf[] { alice.clientPlayer, alice.serverPlayer })
		{
			assertNull(((ContainerStack) player.bp).a(0).d());
			assertEquals(outer, UniqueItem.getIdentifier(player.bn.a(5)));
		}
		
		// An item that holds nothing, inside the inner backpack, is reached through both backpacks.
		ye held = new ye(key, 1, 0);
		UniqueItem.setIdentifier(alice.serverPlayer, held, "held");
		UniqueItemInventory.getInventory(alice.serverPlayer, inner).a(3, held);
		ArrayList<String> chain = new ArrayList<String>();
		// The chain runs from none through the outer and inner backpacks to the item itself,
		// because outer holds inner and inner holds held.
		assertTrue(UniqueItem.refreshIdChain(alice.serverPlayer, "held", null, chain));
		assertEquals(Arrays.asList("none", outer, inner, "held"), chain);
	}
	
	@Test
	void uniqueItemOnAChestShowsItsSlotsAndShiftClickMovesIntoTheInventory()
	{
		host.setBlock(0, 64, 0, CHEST);
		((ary) host.world.r(0, 64, 0)).a(0, new ye(COBBLESTONE, 20, 0));
		
		// Using the unique item on the chest opens a screen whose ChestContainer puts its 27 slots
		// ahead of the 36 inventory ones.
		useOnBlock(new ye(key, 1, 0), 0, 64, 0);
		ContainerStackGui gui = (ContainerStackGui) alice.mc.n;
		for (ContainerStack c : new ContainerStack[] { gui.container, server() })
		{
			assertTrue(c.getContainer(0) instanceof ChestContainer);
			assertEquals(27 + 36, c.inventorySlots.size());
		}
		assertStack(COBBLESTONE, 20, gui.container.a(0).d());
		
		// Shift-clicking chest slot 0 moves all 20 into index 9 on both sides and empties the
		// chest's slot.
		clickSlot(gui, 0, 0, true);
		
		assertNull(((ary) host.world.r(0, 64, 0)).a(0));
		assertNull(gui.container.a(0).d());
		assertStack(COBBLESTONE, 20, alice.serverPlayer.bn.a(9));
		assertStack(COBBLESTONE, 20, alice.clientPlayer.bn.a(9));
	}
	
	@Test
	void doubleChestShows54Slots()
	{
		host.setBlock(0, 64, 0, CHEST);
		// Two chests side by side along x make one double chest of 54 slots.
		host.setBlock(1, 64, 0, CHEST);
		((ary) host.world.r(1, 64, 0)).a(0, new ye(COBBLESTONE, 1, 0));
		
		useOnBlock(new ye(key, 1, 0), 0, 64, 0);
		ContainerStackGui gui = (ContainerStackGui) alice.mc.n;
		assertEquals(54 + 36, gui.container.inventorySlots.size());
		assertEquals(54 + 36, server().inventorySlots.size());
		// The half at the lower x comes first.
		assertStack(COBBLESTONE, 1, gui.container.a(27).d());
	}
	
	@Test
	void chestWithASolidBlockOnTopOpensNothing()
	{
		host.setBlock(0, 64, 0, CHEST);
		// A solid block above the chest makes the use open nothing on either side.
		host.setBlock(0, 65, 0, STONE);
		
		useOnBlock(new ye(key, 1, 0), 0, 64, 0);
		
		assertNull(alice.mc.n);
		assertFalse(alice.serverPlayer.bp instanceof ContainerStack);
		assertFalse(alice.clientPlayer.bp instanceof ContainerStack);
	}
	
	private ContainerStackGui openEditor()
	{
		// Makes Alice an operator, opens the inventory screen and then asks for the recipe editor
		// on top of it.
		MinecraftServer.F().af().addOp("Alice");
		ContainerStackGui gui = open("inventory");
		alice.client(() -> PacketHandler.openEditorWindow(null, "recipe", 0));
		host.pump();
		return gui;
	}
	
	@Test
	void opGetsTheBlockSelectorAndRecipeEditor()
	{
		ContainerStackGui gui = openEditor();
		
		for (ContainerStack c : new ContainerStack[] { gui.container, server() })
		{
			// The editor replaces both panes: BlockSelector on stack 0, RecipeEditor on stack 1.
			assertTrue(c.getContainer(0) instanceof BlockSelector);
			assertTrue(c.getContainer(1) instanceof RecipeEditor);
		}
		assertTrue(gui.buttonList.size() > 0);
		// Draws twice with the mouse inside the gui, and the test needs no exception from either
		// call.
		alice.client(() -> gui.drawScreen(gui.guiLeft + 20, gui.guiTop + 20, 0));
		alice.client(() -> gui.drawScreen(gui.guiLeft + 20, gui.guiTop + 20, 0));
	}
	
	/** What the selector's grid shows in cell (x, y), as its tooltip finds it under the mouse. */
	private ye selectorCell(ContainerStackGui gui, BlockSelector selector, int x, int y)
	{
		// Cells start 8 in and 16 down from the pane, sit 18 apart, and 8 more reaches a cell's
		// middle: cell (1, 0) is at offsetX + 34, offsetY + 24 past the gui corner.
		int mouseX = gui.guiLeft + gui.getOffsetX(selector) + 8 + x * 18 + 8, mouseY = gui.guiTop + gui.getOffsetY(selector) + 16 + y * 18 + 8;
		alice.client(() -> gui.drawScreen(mouseX, mouseY, 0));
		// Holds what drawScreen found under the mouse, and is null over an empty cell, as the
		// filter test relies on.
		return gui.customTooltipItem;
	}
	
	@Test
	void typingInTheSelectorsFilterShowsOnlyMatchingItems()
	{
		MinecraftServer.F().af().addOp("Alice");
		ContainerStackGui gui = open("inventory");
		alice.client(() -> PacketHandler.openEditorWindow(null, "selector", 0));
		host.pump();
		BlockSelector selector = (BlockSelector) gui.container.getContainer(0);
		// Stone fills the first cell before any filter is typed.
		assertStack(STONE, 1, selectorCell(gui, selector, 0, 0));
		
		// This click puts focus on the filter field at 224, 12 within the selector, so the typed
		// keys go there.
		clickAt(gui, gui.guiLeft + gui.getOffsetX(selector) + 224, gui.guiTop + gui.getOffsetY(selector) + 12, 0, false);
		for (char c : "cobble".toCharArray())
			alice.pressKey(0, c);
		
		// After typing cobble only cobblestone matches, so the second cell is empty.
		assertStack(COBBLESTONE, 1, selectorCell(gui, selector, 0, 0));
		assertNull(selectorCell(gui, selector, 1, 0));
	}
	
	private aut findText(ContainerStackGui gui, String text)
	{
		for (Object o : gui.buttonList)
			if (((aut) o).f.equals(text))
				return (aut) o;
		return null;
	}
	
	private void clickText(ContainerStackGui gui, String text)
	{
		aut button = findText(gui, text);
		// A missing text makes findText return null, and this line then throws, failing the test.
		clickAt(gui, button.d + 1, button.e + 1, 0, false);
	}
	
	@Test
	void theSelectorsMetadataRowAndASelectionFromAnotherTabKeepTheirMetadata()
	{
		ContainerStackGui gui = openEditor();
		RecipeEditor editor = (RecipeEditor) gui.container.getContainer(1);
		BlockSelector selector = (BlockSelector) gui.container.getContainer(0);
		int x = gui.guiLeft + gui.getOffsetX(selector), y = gui.guiTop + gui.getOffsetY(selector);
		
		// Stone, then the empty fourth cell of its metadata row (wildcard, 0, nothing more).
		clickAt(gui, x + 16, y + 24, 0, false);
		// 26 + 3 * 18 + 8 = 88 is the middle of the fourth cell of the metadata row at y + 109.
		clickAt(gui, x + 26 + 3 * 18 + 8, y + 109, 0, false);
		// The grid still starts with stone after that choice.
		assertStack(STONE, 1, selectorCell(gui, selector, 0, 0));
		
		// On the blocks tab, a stick of metadata 5 is asked for; the editor's first cell takes it.
		clickAt(gui, x + 191, y + 32, 0, false);
		// Sets the stick's descriptor with metadata 5 straight on the selector, as a choice made
		// on another tab would.
		alice.client(() -> selector.setSelectedItem(UniqueItem.getDescriptor(yc.g[STICK]), 5));
		int ex = gui.guiLeft + gui.getOffsetX(editor) + 16, ey = gui.guiTop + gui.getOffsetY(editor) + 36;
		// Clicking the editor's first cell places the selected item, and the tooltip then shows
		// stick with metadata 5 kept.
		clickAt(gui, ex, ey, 0, false);
		alice.client(() -> gui.drawScreen(ex, ey, 0));
		assertEquals(STICK, gui.customTooltipItem.d);
		assertEquals(5, gui.customTooltipItem.k());
	}
	
	@Test
	void anAddedIdOutsideTheItemTableIsRefused()
	{
		ContainerStackGui gui = openEditor();
		BlockSelector selector = (BlockSelector) gui.container.getContainer(0);
		int x = gui.guiLeft + gui.getOffsetX(selector), y = gui.guiTop + gui.getOffsetY(selector);
		
		// The fifth tab adds an item: its id field, then Add.
		clickAt(gui, x + 186 + 4 * 23 + 5, y + 32, 0, false);
		clickAt(gui, x + 195, y + 48, 0, false);
		for (char c : "99999".toCharArray())
			alice.pressKey(0, c);
		clickText(gui, "Add");
		
		// 99999 is past the item table, so Add refuses it and the grid still starts with stone.
		assertStack(STONE, 1, selectorCell(gui, selector, 0, 0));
	}
	
	@Test
	void theEditorsShapedFilterListsPlainShapedRecipes()
	{
		ContainerStackGui gui = openEditor();
		// The expected total is the number of aai entries in the recipe list.
		int shaped = 0;
		for (Object recipe : aaf.a().b())
			if (recipe instanceof aai)
				shaped++;
		assertTrue(shaped > 0);
		
		// Each click changes the button's text, so the next label must exist: All types becomes
		// Furnace, Furnace becomes Shapeless, and Shapeless moves on to the shaped filter, whose
		// counter must read -- / shaped.
		clickText(gui, "All types");
		clickText(gui, "Furnace");
		clickText(gui, "Shapeless");
		
		assertNotNull(findText(gui, "-- / " + shaped));
	}
	
	@Test
	void nonOpGetsNoRecipeEditor()
	{
		ContainerStackGui gui = open("inventory");
		
		// Without op rights the request leaves both panes as they were.
		alice.client(() -> PacketHandler.openEditorWindow(null, "recipe", 0));
		host.pump();
		
		assertTrue(gui.container.getContainer(0) instanceof EmptyContainer);
		assertTrue(server().getContainer(1) instanceof PlayerContainer);
	}
	
	@Test
	void closingEveryPaneClosesTheScreen()
	{
		// A workbench screen has only the CraftingContainer on stack 0, so its button reads Close
		// instead of Back.
		ContainerStackGui gui = open("workbench");
		CraftingContainer crafting = (CraftingContainer) gui.container.getContainer(0);
		assertEquals("Close", backButton(gui, crafting).f);
		
		// Closing it empties stack 0, but the screen stays while stack 1 still holds a pane.
		// closeContainer(1) closes that one and the screen with it.
		clickButton(gui, crafting);
		assertTrue(server().stacks[0].isEmpty());
		assertSame(gui, alice.mc.n);
		
		alice.client(() -> gui.closeContainer(1));
		host.pump();
		assertNull(alice.mc.n);
		assertFalse(alice.serverPlayer.bp instanceof ContainerStack);
	}
	
	/**
	 * Adds one slot over index 0 of the player's inventory, and initContainer returns the valid
	 * flag it was built with. refreshed is static and collects the list size of every refresh
	 * call, so a test clears it before counting.
	 */
	static class CountingPane extends EmptyContainer
	{
		static ArrayList<Integer> refreshed = new ArrayList<Integer>();
		final boolean valid;
		
		CountingPane(boolean valid)
		{
			this.valid = valid;
		}
		
		@Override
		public boolean initContainer(uf player)
		{
			addSlotToContainer(ContainerStack.ContainerSection.CHEST, new ContainerSlot(player, player.bn, 0, 0, 0));
			return valid;
		}
		
		@Override
		public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> list)
		{
			refreshed.add(list.size());
			return true;
		}
	}
	
	@Test
	void refusedPaneAddsNothingAndEachPaneClassIsRefreshedOnceWithAllItsPanes()
	{
		// Built directly, outside any screen, on the server player.
		ContainerStack stack = new ContainerStack();
		uf player = alice.serverPlayer;
		assertTrue(stack.addContainer(player, 0, new CountingPane(true)));
		assertTrue(stack.addContainer(player, 1, new CountingPane(true)));
		// The EmptyContainer covers the second CountingPane on stack 1.
		assertTrue(stack.addContainer(player, 1, new EmptyContainer()));
		// initContainer returning false makes addContainer refuse the pane and report false.
		assertFalse(stack.addContainer(player, 0, new CountingPane(false)));
		assertEquals(1, stack.stacks[0].size());
		// The covered pane's slot is not shown.
		assertEquals(1, stack.inventorySlots.size());
		
		CountingPane.refreshed.clear();
		assertTrue(stack.refreshInventories(player));
		// Both CountingPanes, the covered one included, are refreshed in one call with a list of
		// 2, and the EmptyContainer is not counted.
		assertEquals(Arrays.asList(2), CountingPane.refreshed);
	}
	
	/**
	 * Keeps whatever confirmClicked receives, so the test can tell which pane got the answer.
	 */
	static class AskingPane extends EmptyContainer
	{
		Boolean answer;
		
		@Override
		public void confirmClicked(boolean result)
		{
			answer = result;
		}
	}
	
	@Test
	void yesNoDialogKeepsTheContainerAndAnswersThePaneOfItsStack()
	{
		ContainerStackGui gui = open("inventory");
		AskingPane pane = new AskingPane();
		alice.client(() -> gui.container.addContainer(alice.clientPlayer, 0, pane));
		
		// needsConfirming is set before the dialog opens. After the pump, Alice's client container
		// and her server ContainerStack must survive while the dialog is the screen.
		alice.client(() -> {
			gui.needsConfirming = true;
			alice.mc.displayGuiScreen(new GuiYesNo(gui, "title", "message", "yes", "no", 0));
		});
		host.pump();
		assertSame(gui.container, alice.clientPlayer.bp);
		assertTrue(alice.serverPlayer.bp instanceof ContainerStack);
		
		// Answering yes must reach the pane on top of stack 0, bring back the stacked screen and
		// clear needsConfirming.
		alice.client(() -> ((GuiYesNo) alice.mc.n).answer(true));
		assertEquals(Boolean.TRUE, pane.answer);
		assertSame(gui, alice.mc.n);
		assertFalse(gui.needsConfirming);
	}
}
