/*
 * Drives the client-side helpers through a started host. Before each test, Alice joins holding 10
 * cobblestone in inventory index 0 and opens her inventory screen. After each test, the clock
 * offset and the log are reset and the host is stopped. The tests cover Escape on both sides, how
 * long log lines stay in the overlay, the tooltip delay of a button, and a text field's border,
 * typing, length limit and right-click clearing.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import host.Connection;
import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.atv;
import unnamed.uf;
import unnamed.we;
import unnamed.ye;

/**
 * The client-side helpers a player meets on screen: Escape, the on-screen log, button tooltips and text fields.
 */
class ClientGuiTest
{
	private static final int COBBLESTONE = 4;
	private static final int KEY_ESCAPE = 1, KEY_BACK = 14;
	
	@TempDir
	File dir;
	Host host;
	Connection alice;
	ContainerStackGui gui;
	
	@BeforeEach
	void start()
	{
		host = Host.start(dir, Common.class);
		alice = host.join("Alice");
		alice.serverPlayer.bn.mainInventory[0] = new ye(COBBLESTONE, 10, 0);
		alice.client(() -> PacketHandler.openItemOnServer("inventory"));
		host.pump();
		// The pump lets the open request reach the server and come back, after which the client's
		// screen is the stack gui that all the tests use.
		gui = (ContainerStackGui) alice.mc.n;
	}
	
	@AfterEach
	void stop()
	{
		// The tooltip test moves the clock forward, and log lines would otherwise carry over into
		// the next test's overlay.
		atv.timeOffset = 0;
		Logger.clear();
		host.stop();
	}
	
	private StackableContainer inventoryPane()
	{
		return gui.container.getContainer(1);
	}
	
	@Test
	void escapeClosesTheScreenOnBothSidesAndPutsTheHeldStackBack()
	{
		we hotbar = gui.inventorySlots.a(27);
		// Clicks 8 pixels inside container slot 27 to pick up its stack; the assertion checks that
		// the server now holds it.
		alice.client(() -> gui.mouseClicked(gui.guiLeft + hotbar.h + 8, gui.guiTop + hotbar.i + 8, 0));
		host.pump();
		assertNotNull(alice.serverPlayer.bn.o());
		
		// After Escape, no screen is open, neither side keeps the container or a held stack, and
		// all 10 items are back in index 0.
		alice.pressKey(KEY_ESCAPE, (char) 27);
		host.pump();
		
		assertNull(alice.mc.n);
		for (uf player : new uf[] { alice.clientPlayer, alice.serverPlayer })
		{
			assertFalse(player.bp instanceof ContainerStack);
			assertNull(player.bn.o());
			assertEquals(10, player.bn.a(0).b);
		}
	}
	
	private ArrayList<String> overlay()
	{
		RenderGameOverlayEvent.Text event = new RenderGameOverlayEvent.Text();
		alice.client(() -> MinecraftForge.EVENT_BUS.post(event));
		return event.left;
	}
	
	@Test
	void logShowsAMessageFor150TicksAndARepeatTwice()
	{
		alice.client(() -> Logger.log(new Translatable("first")));
		// 149 ticks still show the message and the 150th removes it. Setting that client flag
		// brings expired messages back.
		for (int i = 0; i < 149; i++)
			alice.mc.r.tick();
		assertEquals(Arrays.asList("first"), overlay());
		alice.mc.r.tick();
		assertEquals(Arrays.asList(), overlay());
		alice.mc.u.ab = true;
		assertEquals(Arrays.asList("first"), overlay());
		alice.mc.u.ab = false;
		
		// Logging the same message twice gives two separate lines, not one merged line.
		alice.client(() -> {
			Logger.log(new Translatable("again"));
			Logger.log(new Translatable("again"));
		});
		assertEquals(Arrays.asList("again", "again"), overlay());
	}
	
	@Test
	void buttonTooltipAppearsAfterASecondOfHover()
	{
		StackableContainer pane = inventoryPane();
		// The assertion pins the x position, 25, that the constructor works out from these
		// arguments. The last argument is 150, and the test later moves 150 pixels right to leave
		// the button.
		StackableContainer.ContainerButton button = pane.new ContainerButton(7, 0, 0, 200, 20, "b", null, 150);
		assertEquals(25, button.d);
		button.tooltip = new ArrayList<String>(Arrays.asList("help"));
		alice.client(() -> gui.addButton(button));
		int x = button.d + 1, y = button.e + 1;
		
		// The first hover returns true and starts the timer. At 900 ms no tooltip shows; after
		// 1100 ms in total it does.
		assertTrue(alice.client(() -> button.c(alice.mc, x, y)));
		atv.timeOffset += 900;
		alice.client(() -> button.c(alice.mc, x, y));
		assertTrue(gui.tooltips.isEmpty());
		
		atv.timeOffset += 200;
		alice.client(() -> button.c(alice.mc, x, y));
		assertEquals(Arrays.asList("help"), gui.tooltips);
		
		// Moving off the button makes c return false and resets the hover timer to -1.
		assertFalse(alice.client(() -> button.c(alice.mc, x + 150, y)));
		assertEquals(-1, button.hoveringTime);
	}
	
	@Test
	void textFieldTakesClicksInItsBorderAndTypedKeys()
	{
		StackableContainer pane = inventoryPane();
		StackableContainer.ContainerTextField field = alice.client(() -> gui.addTextField(pane, 10, 4, 60, 10));
		// A border of 3 widens the clickable area 3 pixels to the left, so x 10 - 4 misses and x
		// 10 - 3 gives focus.
		field.borderX = 3;
		int left = gui.guiLeft + gui.getOffsetX(pane);
		int top = gui.guiTop + gui.getOffsetY(pane);
		
		alice.client(() -> gui.mouseClicked(left + 10 - 4, top + 5, 0));
		assertFalse(field.isFocused());
		alice.client(() -> gui.mouseClicked(left + 10 - 3, top + 5, 0));
		assertTrue(field.isFocused());
		
		// The typed keys go to the focused field and the screen stays open; Backspace leaves "ab".
		for (char c : "abc".toCharArray())
			alice.pressKey(0, c);
		alice.pressKey(KEY_BACK, '\b');
		assertEquals("ab", field.getText());
		assertSame(gui, alice.mc.n);
		
		// Lowering the limit to 1 and updating cuts the text to "a" without losing focus.
		field.setMaxStringLength(1);
		field.xPos = 20;
		field.updateTextBox();
		assertEquals("a", field.getText());
		assertTrue(field.isFocused());
		
		boolean[] cleared = { false };
		field.rightClickClear = true;
		field.clearListener = () -> cleared[0] = true;
		// A right click at left + 25 lands inside the field, which now starts at x 20. It empties
		// the field and calls the listener.
		alice.client(() -> gui.mouseClicked(left + 25, top + 5, 1));
		assertEquals("", field.getText());
		assertTrue(cleared[0]);
	}
}
