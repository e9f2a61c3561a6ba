/*
 * Starts the host with Common and TestItems in a temporary directory, writing the config file
 * beforehand when a test needs settings. The tests cover config defaults, recipes from config and
 * from ops, overrides that must survive restarts, the chest-opening switch, unique item
 * identifiers, the load key's editor hook and translated messages. The shared helpers find a
 * recipe by its representation, open the inventory screen, right-click a slot through that screen
 * and set a stack on both sides. Most checks pump the host after a client call so that packets
 * reach the other side.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import host.Connection;
import host.Host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.aab;
import unnamed.aaf;
import unnamed.aah;
import unnamed.vv;
import unnamed.we;
import unnamed.ye;

/** Common as the host loads it: settings, recipes, login, identifiers, keys, log overlay. */
public class CommonTest
{
	@TempDir
	File dir;
	
	@AfterEach
	public void stop()
	{
		// Stops any host a test left running, including the last start of a restart test.
		if (Host.get() != null)
			Host.get().stop();
	}
	
	void config(String... lines) throws IOException
	{
		// The config path is under the test directory, which start uses as the host's directory.
		File file = new File(dir, "config/bcmod.cfg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lines));
	}
	
	Host start()
	{
		return Host.start(dir, Common.class, TestItems.class);
	}
	
	static aah recipe(String repr)
	{
		// Gives the first DynamicRecipes recipe with that representation, or null when none is
		// registered; the tests use null to mean disabled.
		for (Object r : aaf.a().b())
			if (r instanceof DynamicRecipes.Recipe && ((DynamicRecipes.Recipe) r).getRepresentation().equals(repr))
				return (aah) r;
		return null;
	}
	
	public static void openInventory(Host host, Connection c)
	{
		c.client(() -> PacketHandler.openItemOnServer("inventory"));
		host.pump();
	}
	
	/** Right-clicks, through the client's screen, the slot showing the player's inventory index. */
	public static void rightClick(Host host, Connection c, int index)
	{
		c.client(() -> {
			ContainerStackGui gui = (ContainerStackGui) c.mc.n;
			// Finds the slot by inventory and index, not by position; the test fails if the screen
			// shows no slot for that index.
			for (Object o : gui.inventorySlots.inventorySlots)
			{
				we slot = (we) o;
				if (slot.inventory == c.clientPlayer.bn && slot.getSlotIndex() == index)
				{
					// Button 1 is a right click, made one pixel inside the slot's corner.
					gui.mouseClicked(gui.guiLeft + slot.h + 1, gui.guiTop + slot.i + 1, 1);
					return;
				}
			}
			fail("no slot shows index " + index);
		});
		host.pump();
	}
	
	public static void give(Connection c, int index, ye server, ye client)
	{
		// Each side gets its own stack, set in that side's context.
		c.server(() -> c.serverPlayer.bn.a(index, server));
		c.client(() -> c.clientPlayer.bn.a(index, client));
	}
	
	@Test
	public void configIsWrittenWithDefaultsWhenAbsent() throws IOException
	{
		start();
		List<String> lines = Files.readAllLines(new File(dir, "config/bcmod.cfg").toPath());
		// Absent settings are written out with their defaults.
		assertTrue(lines.contains("disableChestOpening=false"));
		assertTrue(lines.contains("disableRecipeEditor=false"));
		assertFalse(Common.disableChestOpening);
	}
	
	@Test
	public void configRecipesReachTheClientAtLogin() throws IOException
	{
		// The recipe line is stored in normalized form, here "5:* + 7:* > 9:0 | 1221". The !smelt
		// line leaves no entry keyed 4 in aab.a().b().
		config("disableCraftingGui=true", "recipe=5 + 7 > 9 | 1221", "recipe=!smelt 4 > 1");
		Host host = start();
		// Client and server share this static, so it is cleared after start; the later assertion
		// then shows that login set it from the server.
		Common.disableCraftingGui = false;
		Connection a = host.join("A");
		host.pump();
		
		assertTrue(a.client(() -> recipe("5:* + 7:* > 9:0 | 1221")) instanceof DynamicRecipes.ShapedRecipe);
		assertFalse(aab.a().b().containsKey(4));
		assertTrue(Common.disableCraftingGui, "the client took the server's setting");
	}
	
	@Test
	public void badRecipeLineIsReportedAndTheOthersLoad() throws IOException
	{
		// The first line is malformed; it must produce a warning while the second line still
		// loads, as "1x4:* + 1x5:* > 280:0".
		config("recipe=5 + > 9", "recipe=4 + 5 > 280");
		List<String> warnings = new ArrayList<String>();
		// Collects the logger's messages only while start runs; removing the handler in finally
		// keeps it from collecting in later tests.
		Handler handler = new Handler()
		{
			public void publish(LogRecord record) { warnings.add(record.getMessage()); }
			public void flush() { }
			public void close() { }
		};
		Logger.logger.addHandler(handler);
		try
		{
			start();
		}
		finally
		{
			Logger.logger.removeHandler(handler);
		}
		assertTrue(warnings.stream().anyMatch(w -> w.contains("5 + > 9")), warnings.toString());
		assertTrue(DynamicRecipes.recipesServerSide.contains("1x4:* + 1x5:* > 280:0"));
		assertNotNull(recipe("1x4:* + 1x5:* > 280:0"));
	}
	
	@Test
	public void opSavedRecipeReachesClientsAndSurvivesRestart()
	{
		Host host = start();
		// Only the op can open the recipe editor; B joins as well.
		MinecraftServer.F().af().addOp("A");
		Connection a = host.join("A");
		host.join("B");
		host.pump();
		openInventory(host, a);
		a.client(() -> PacketHandler.openEditorWindow(null, "recipe", 0));
		host.pump();
		assertTrue(a.client(() -> ((ContainerStack) a.clientPlayer.bp).getContainer(1)) instanceof brad16840.common.gui.RecipeEditor);
		
		String repr = "1x5:* + 1x7:* > 1:0";
		// With no recipe to remove, "5 + 7 > 1" is added and recorded as an override, in its
		// counted form repr.
		a.client(() -> PacketHandler.overrideRecipe(true, null, "5 + 7 > 1"));
		host.pump();
		assertNotNull(recipe(repr));
		assertTrue(DynamicRecipes.overriddenRecipes.contains(repr));
		
		// Stopping undoes the override, and a fresh start applies it again from what was saved.
		host.stop();
		assertNull(recipe(repr), "undone when the server stops");
		start();
		assertNotNull(recipe(repr), "applied again from the saved overrides");
	}
	
	/** An op disables a config recipe (restart), then enables and disables it again (restart). */
	@Test
	public void configRecipeDisabledAgainStaysDisabledAfterRestart() throws IOException
	{
		config("recipe=5 + 7 > 9 | 1221");
		String repr = "5:* + 7:* > 9:0 | 1221";
		// Round one removes the config recipe. Round two adds it back and removes it again. Each
		// round restarts the host and checks the recipe is gone on the server and on a client that
		// logs in afresh.
		for (String[] changes : new String[][] { { repr, null }, { null, repr, repr, null } })
		{
			Host host = start();
			MinecraftServer.F().af().addOp("A");
			Connection a = host.join("A");
			host.pump();
			for (int i = 0; i < changes.length; i += 2)
			{
				String remove = changes[i], add = changes[i + 1];
				a.client(() -> PacketHandler.overrideRecipe(true, remove, add));
				host.pump();
			}
			host.stop();
			host = start();
			assertNull(recipe(repr), "still disabled on the server");
			Connection b = host.join("B");
			host.pump();
			assertNull(b.client(() -> recipe(repr)), "and on a client that logs in");
			host.stop();
		}
	}
	
	@Test
	public void disableChestOpeningStopsAUniqueItemOnAChest() throws IOException
	{
		config("disableChestOpening=true");
		Host host = start();
		Connection a = host.join("A");
		host.pump();
		// With chest opening disabled, using the backpack on the block at 0, 64, 0 returns false,
		// and no screen or container opens.
		host.setBlock(0, 64, 0, 54);
		ye stack = new ye(TestItems.backpack);
		give(a, 0, new ye(TestItems.backpack), stack);
		
		assertFalse(a.client(() -> TestItems.backpack.onItemUseFirst(stack, a.clientPlayer, a.clientWorld, 0, 64, 0, 1, 0.5f, 0.5f, 0.5f)));
		host.pump();
		assertNull(a.mc.n);
		assertFalse(a.serverPlayer.bp instanceof ContainerStack);
	}
	
	@Test
	public void uniqueItemIsIdentifiedSavedAndOpened()
	{
		Host host = start();
		Connection a = host.join("A");
		host.pump();
		// Index 5 holds a backpack, which should get an identifier. Index 6 holds item 280, which
		// must stay without one.
		give(a, 5, new ye(TestItems.backpack), new ye(TestItems.backpack));
		give(a, 6, new ye(280, 1, 0), new ye(280, 1, 0));
		openInventory(host, a);
		
		// Subscribing gives the backpack an identifier that is the same on both sides, stores its
		// container type in the world data and marks the client as subscribed.
		a.client(() -> Common.ensureInventorySubscribed(a.clientPlayer, a.clientPlayer.bn));
		host.pump();
		String id = UniqueItem.getIdentifier(a.serverPlayer.bn.a(5));
		assertNotEquals("none", id);
		assertEquals(id, UniqueItem.getIdentifier(a.clientPlayer.bn.a(5)));
		assertFalse(UniqueItem.hasIdentifier(a.serverPlayer.bn.a(6)));
		assertEquals(TestItems.TYPE, UniqueItemData.get(host.world).items.get(id).l("inventory").i("container-type"));
		assertTrue(UniqueItemData.get(a.clientWorld).isSubscribed(id));
		
		// Right-clicking the backpack opens its container as pane 1 on both sides, under the same
		// id.
		rightClick(host, a, 5);
		for (ContainerStack stack : Arrays.asList((ContainerStack) a.serverPlayer.bp, (ContainerStack) a.clientPlayer.bp))
			assertEquals(id, stack.getContainer(1).getId());
		
		// The stored data must survive a restart.
		host.stop();
		Host again = start();
		assertEquals(TestItems.TYPE, UniqueItemData.get(again.world).items.get(id).l("inventory").i("container-type"));
	}
	
	@Test
	public void loadKeyInAHostContainerReachesACustomEditor()
	{
		Host host = start();
		Connection a = host.join("A");
		host.pump();
		List<String> calls = new ArrayList<String>();
		// Records calls only where player.q.I is false, and handles only the "loadbackpack" type.
		PacketHandler.OpenEditorWindow.CustomEditor editor = (type, stackId, container, player) -> {
			if (!player.q.I)
				calls.add(type + " " + stackId + " " + container);
			return type.equals("loadbackpack");
		};
		PacketHandler.OpenEditorWindow.editors.add(editor);
		try
		{
			a.client(() -> {
				// A plain container screen that is not one of the mod's own; the empty background
				// draw lets it run with nothing drawn.
				vv container = new vv(a.clientPlayer.bn);
				a.clientPlayer.bp = container;
				a.mc.displayGuiScreen(new GuiContainer(container)
				{
					public void drawGuiContainerBackgroundLayer(float partialTicks, int mouseX, int mouseY) { }
				});
			});
			// Each press of the load key must reach the editor once, with stack id 0 and no
			// container.
			a.pressKey(Common.loadKeyBinding.d, 'l');
			host.pump();
			assertEquals(Arrays.asList("loadbackpack 0 null"), calls, "one call for one press");
			a.pressKey(Common.loadKeyBinding.d, 'l');
			host.pump();
			assertEquals(2, calls.size(), "and one more for the next press");
		}
		finally
		{
			// Editors is a static list, so the hook is removed to keep it out of later tests.
			PacketHandler.OpenEditorWindow.editors.remove(editor);
		}
	}
	
	@Test
	public void sentMessageIsTranslatedInTheClientsOverlay()
	{
		Host host = start();
		Connection a = host.join("A");
		host.pump();
		// The server sends the key, and the client's overlay must show the translated text.
		a.server(() -> new Translatable("problem.restorer.notlost").send(a.serverPlayer));
		host.pump();
		List<String> left = a.client(() -> {
			RenderGameOverlayEvent.Text event = new RenderGameOverlayEvent.Text();
			MinecraftForge.EVENT_BUS.post(event);
			return event.left;
		});
		assertTrue(left.contains("That item is not lost."), left.toString());
	}
}
