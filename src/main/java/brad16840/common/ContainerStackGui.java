package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.client.gui.inventory.GuiContainer;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import unnamed.aut;
import unnamed.bjo;
import unnamed.we;
import unnamed.ye;

/**
 * The client's screen for a ContainerStack: the shown panes side by side in their rows, each
 * drawn and clicked in its own coordinates (0, 0 = the pane's top left corner).
 */
@SideOnly(Side.CLIENT)
public class ContainerStackGui extends GuiContainer
{
	/**
	 * A string about to be drawn in a pane.
	 */
	public class Text
	{
		private final StackableContainer c;
		private String s;
		
		public Text(StackableContainer c, String s)
		{
			this.c = c;
			this.s = s;
		}
		
		public Text truncateString(int maxWidth)
		{
			// Trimmed to maxWidth less the width of "...", so the result with the dots still fits.
			// This changes the Text itself and returns it for chaining.
			if (fontRenderer.getStringWidth(s) > maxWidth)
				s = fontRenderer.trimStringToWidth(s, maxWidth - fontRenderer.getStringWidth("...")) + "...";
			return this;
		}
		
		public void drawString(int x, int y, int color)
		{
			drawString(x, y, color, false);
		}
		
		public void drawString(int x, int y, int color, boolean shadow)
		{
			if (shadow)
				fontRenderer.drawStringWithShadow(s, screenX(c, x), screenY(c, y), color);
			else
				fontRenderer.drawString(s, screenX(c, x), screenY(c, y), color);
		}
		
		public void drawCenteredString(int centreX, int y, int color)
		{
			// Half the width, rounded down.
			drawString(centreX - fontRenderer.getStringWidth(s) / 2, y, color);
		}
	}
	
	public ContainerStack container;
	public List<String> tooltips = new ArrayList<String>();
	public ye customTooltipItem;
	public boolean needsConfirming = false;
	public boolean overrideFailed = false;
	
	private ArrayList<StackableContainer.ContainerTextField> textFields = new ArrayList<StackableContainer.ContainerTextField>();
	private int scrollX = 0, scrollY = 0;
	private short transactionId = 0;
	
	public ContainerStackGui(ContainerStack container)
	{
		super(container);
		this.container = container;
		container.gui = this;
	}
	
	/**
	 * Lays out the shown panes and makes their buttons anew.
	 */
	@Override
	public void initGui()
	{
		// Set before super.initGui, which centres the screen using xSize and ySize.
		xSize = container.width;
		ySize = container.height;
		super.initGui();
		// A screen larger than the window is pinned to its top left corner, and the rest is
		// reached by scrolling.
		guiLeft = Math.max(0, guiLeft);
		guiTop = Math.max(0, guiTop);
		// Scroll stays between 0 and the overflow. Example: xSize 400 in a window 320 wide gives 0
		// to 80; a screen that fits gives 0.
		scrollX = Math.max(0, Math.min(scrollX, xSize - width));
		scrollY = Math.max(0, Math.min(scrollY, ySize - height));
		
		buttonList.clear();
		textFields.clear();
		// Every pane, covered ones too, gets this screen, but only shown panes make buttons.
		for (ArrayList<StackableContainer> stack : container.stacks)
		{
			for (StackableContainer c : stack)
				c.initGui(this);
		}
		for (StackableContainer c : shownPanes())
			c.initButtons();
	}
	
	/**
	 * Called by the container when its panes changed.
	 */
	public void containerChanged()
	{
		// mc is null until the screen is first shown, and initGui runs then.
		if (mc != null)
			initGui();
	}
	
	private ArrayList<StackableContainer> shownPanes()
	{
		ArrayList<StackableContainer> panes = new ArrayList<StackableContainer>();
		for (int i = 0; i < container.stacks.length; ++i)
		{
			if (container.getContainer(i) != null)
				panes.add(container.getContainer(i));
		}
		return panes;
	}
	
	private StackableContainer paneAt(int mouseX, int mouseY)
	{
		// Panes are checked in stack order; the first containing the point wins.
		for (StackableContainer c : shownPanes())
		{
			int x = mouseX - screenX(c, 0), y = mouseY - screenY(c, 0);
			if (x >= 0 && y >= 0 && x < c.guiWidth && y < c.guiHeight)
				return c;
		}
		return null;
	}
	
	private we slotAt(int mouseX, int mouseY)
	{
		for (Object o : inventorySlots.inventorySlots)
		{
			we slot = (we) o;
			// Slot positions already include the pane's offset from layoutSlots. The hit area is
			// 16 by 16.
			int x = guiLeft - scrollX + slot.h, y = guiTop - scrollY + slot.i;
			if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16)
				return slot;
		}
		return null;
	}
	
	private int screenX(StackableContainer c, int x)
	{
		return guiLeft + getOffsetX(c) - scrollX + x;
	}
	
	private int screenY(StackableContainer c, int y)
	{
		return guiTop + getOffsetY(c) - scrollY + y;
	}
	
	public int getOffsetX(StackableContainer c)
	{
		return container.getOffsetX(c);
	}
	
	public int getOffsetY(StackableContainer c)
	{
		return container.getOffsetY(c);
	}
	
	public int getScrollX()
	{
		return scrollX;
	}
	
	public int getScrollY()
	{
		return scrollY;
	}
	
	private static boolean shiftDown()
	{
		return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
	}
	
	// Buttons and text fields
	
	/**
	 * b is placed in its pane's coordinates.
	 */
	public void addButton(StackableContainer.ContainerButton b)
	{
		// Converts b's position to the screen in place, so each button must be added once. initGui
		// clears buttonList before panes add theirs again.
		b.d = screenX(b.getOwner(), b.d);
		b.e = screenY(b.getOwner(), b.e);
		buttonList.add(b);
	}
	
	public StackableContainer.ContainerTextField addTextField(StackableContainer c, int x, int y, int w, int h)
	{
		// The field keeps pane coordinates; clicks are converted before they reach it.
		StackableContainer.ContainerTextField field = c.new ContainerTextField(fontRenderer, x, y, w, h);
		textFields.add(field);
		return field;
	}
	
	/**
	 * The button's callback, then its pane's actionPerformed while the pane is still shown.
	 */
	@Override
	public void actionPerformed(aut button)
	{
		if (button instanceof StackableContainer.ContainerButton)
		{
			StackableContainer.ContainerButton b = (StackableContainer.ContainerButton) button;
			b.clicked();
			StackableContainer owner = b.getOwner();
			// The callback may have closed or covered the pane, so actionPerformed goes only to a
			// pane still shown.
			if (container.getContainer(owner.stackId) == owner)
				owner.actionPerformed(b);
		}
	}
	
	// Input
	
	/**
	 * A button, else a text field, else the pane under the mouse, else a slot (or outside the
	 * screen: the cursor's stack is dropped).
	 */
	@Override
	public void mouseClicked(int mouseX, int mouseY, int button)
	{
		if (button == 0)
		{
			// Iterates a copy, since an action can rebuild buttonList through initGui.
			for (Object o : new ArrayList<Object>(buttonList))
			{
				if (((aut) o).c(mc, mouseX, mouseY))
				{
					actionPerformed((aut) o);
					return;
				}
			}
		}
		
		StackableContainer.ContainerTextField clicked = null;
		for (StackableContainer.ContainerTextField field : textFields)
		{
			int x = mouseX - screenX(field.getOwner(), 0), y = mouseY - screenY(field.getOwner(), 0);
			// Only the first field under the mouse gets the click. Every other field that
			// canLoseFocus is unfocused.
			if (clicked == null && field.isMouseOver(x, y))
			{
				clicked = field;
				field.mouseClicked(x, y, button);
			}
			else if (field.canLoseFocus)
				field.setFocused(false);
		}
		if (clicked != null)
			return;
		
		StackableContainer pane = paneAt(mouseX, mouseY);
		if (pane != null && pane.mouseDown(mouseX - screenX(pane, 0), mouseY - screenY(pane, 0), button))
			return;
		
		we slot = slotAt(mouseX, mouseY);
		if (slot != null)
			handleMouseClick(slot, slot.slotNumber, button, shiftDown() ? 1 : 0);
		else if (mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + xSize || mouseY >= guiTop + ySize)
			handleMouseClick(null, -999, button, 0);
	}
	
	/**
	 * A right-click on a slot goes to its pane first. A pane that takes it has the server do the
	 * same; otherwise (or when overrideFailed got set) it is a normal click, which the server's
	 * pane may still take in tryRightClickServer.
	 */
	@Override
	public void handleMouseClick(we slot, int slotNumber, int button, int mode)
	{
		if (slot == null || button != 1)
		{
			super.handleMouseClick(slot, slotNumber, button, mode);
			return;
		}
		boolean shift = mode == 1;
		// Reset so that only a failure during this click counts; it is reset again after use.
		overrideFailed = false;
		if (container.rightClick(mc.h, slotNumber, shift) && !overrideFailed)
		{
			PacketHandler.sendRightClick(slotNumber, button, shift);
			return;
		}
		overrideFailed = false;
		// When no pane takes the click, it is applied here and the server is asked to try its
		// pane. The transaction number wraps as a short.
		container.slotClick(slotNumber, button, mode, mc.h);
		PacketHandler.tryRightClick(slotNumber, button, shift, ++transactionId);
	}
	
	@Override
	public void mouseMovedOrUp(int mouseX, int mouseY, int button)
	{
		// -1 is a plain move; only button releases reach the panes.
		if (button == -1)
			return;
		for (StackableContainer c : shownPanes())
			c.mouseUp(mouseX - screenX(c, 0), mouseY - screenY(c, 0), button);
	}
	
	@Override
	public void mouseClickMove(int mouseX, int mouseY, int button, long timeSinceClick)
	{
		// All shown panes get drags, so a drag that leaves its pane still reaches it.
		for (StackableContainer c : shownPanes())
			c.mouseDragged(mouseX - screenX(c, 0), mouseY - screenY(c, 0), button);
	}
	
	/**
	 * The pane under the mouse, else the screen scrolls when it is larger than the window (with
	 * shift: sideways).
	 */
	@Override
	public void mouseWheel(int mouseX, int mouseY, int amount)
	{
		StackableContainer pane = paneAt(mouseX, mouseY);
		if (pane != null && pane.mouseWheel(mouseX - screenX(pane, 0), mouseY - screenY(pane, 0), amount))
			return;
		// Scrolls 16 per wheel notch; positive amounts scroll up, or left with shift. initGui then
		// clamps the scroll and moves the buttons.
		int step = amount > 0 ? -16 : 16;
		if (shiftDown())
			scrollX += step;
		else
			scrollY += step;
		initGui();
	}
	
	/**
	 * The pane owning the focused text field, then the field itself (a key it takes reaches no
	 * other pane), else each shown pane, then the screen's own keys.
	 */
	@Override
	public void keyTyped(char c, int keyCode)
	{
		// Iterates a copy, since a key can rebuild the text fields.
		for (StackableContainer.ContainerTextField field : new ArrayList<StackableContainer.ContainerTextField>(textFields))
		{
			if (field.isFocused() && (field.getOwner().keyPressed(c, keyCode) || field.keyPressed(c, keyCode)))
				return;
		}
		for (StackableContainer pane : shownPanes())
		{
			if (pane.keyPressed(c, keyCode))
				return;
		}
		super.keyTyped(c, keyCode);
	}
	
	// Closing
	
	/**
	 * Pops the shown pane of the stack here and on the server.
	 */
	public void closeContainer(int stackId)
	{
		// The server is told first, then the local copy pops, so both stacks stay alike.
		PacketHandler.closeContainer(stackId);
		container.closeContainer(mc.h, stackId);
	}
	
	public String getBackButtonText(StackableContainer c)
	{
		int size = container.stacks[c.stackId].size();
		// With one pane left the label reads as close; otherwise the stack size goes into the back
		// label.
		return size < 2 ? new Translatable("button.close").translate() : new Translatable("button.backto", size).translate();
	}
	
	/**
	 * The answer of a GuiYesNo opened by the pane in stack id.
	 */
	@Override
	public void confirmClicked(boolean result, int id)
	{
		// Cleared first, so closing this screen later closes the container again.
		needsConfirming = false;
		mc.displayGuiScreen(this);
		StackableContainer c = container.getContainer(id);
		if (c != null)
			c.confirmClicked(result);
	}
	
	/**
	 * While a pane waits for a GuiYesNo the container stays open.
	 */
	@Override
	public void onGuiClosed()
	{
		// super closes the container, so the call is skipped while a GuiYesNo replaces this
		// screen.
		if (!needsConfirming)
			super.onGuiClosed();
	}
	
	// Drawing
	
	@Override
	public void drawGuiContainerBackgroundLayer(float partialTicks, int mouseX, int mouseY)
	{
		// Tooltips are reset each frame before the panes draw, since panes set them while drawing.
		tooltips.clear();
		customTooltipItem = null;
		for (int i = 0; i < container.stacks.length; ++i)
		{
			StackableContainer c = container.getContainer(i);
			if (c != null)
				c.drawBackground(mouseX - screenX(c, 0), mouseY - screenY(c, 0));
		}
	}
	
	/**
	 * The panes' slots and foregrounds, then the tooltip: of customTooltipItem (with the pane that
	 * set it), else of the stack in the slot under the mouse, else tooltips.
	 */
	@Override
	public void drawGuiContainerForegroundLayer(int mouseX, int mouseY)
	{
		for (int i = 0; i < inventorySlots.inventorySlots.size(); ++i)
		{
			we slot = (we) inventorySlots.inventorySlots.get(i);
			drawItem(slot.d(), guiLeft - scrollX + slot.h, guiTop - scrollY + slot.i);
		}
		StackableContainer customTooltipOwner = null;
		for (StackableContainer c : shownPanes())
		{
			// A pane that changes customTooltipItem while drawing owns it; the last such pane
			// wins.
			ye custom = customTooltipItem;
			c.drawForeground(mouseX - screenX(c, 0), mouseY - screenY(c, 0));
			if (customTooltipItem != custom)
				customTooltipOwner = c;
		}
		for (Object o : new ArrayList<Object>(buttonList))
		{
			if (o instanceof StackableContainer.ContainerButton)
				((StackableContainer.ContainerButton) o).c(mc, mouseX, mouseY);
		}
		
		we slot = slotAt(mouseX, mouseY);
		if (customTooltipItem != null)
			drawTooltip(itemTooltip(customTooltipOwner, customTooltipItem), mouseX, mouseY);
		else if (slot != null && slot.d() != null)
			drawTooltip(itemTooltip(container.getOwner(slot.slotNumber), slot.d()), mouseX, mouseY);
		else if (!tooltips.isEmpty())
			drawTooltip(tooltips, mouseX, mouseY);
	}
	
	/**
	 * The stack's own lines, then owner's addItemStackTooltip, then static_addItemStackTooltip once
	 * for each class of shown pane.
	 */
	private List itemTooltip(StackableContainer owner, ye stack)
	{
		List lines = stack.a(mc.h, false);
		if (owner != null)
			owner.addItemStackTooltip(lines, stack);
		LinkedHashMap<Class<?>, StackableContainer> classes = new LinkedHashMap<Class<?>, StackableContainer>();
		for (StackableContainer c : shownPanes())
		{
			if (!classes.containsKey(c.getClass()))
				classes.put(c.getClass(), c);
		}
		// Called once per class, through the first shown pane of that class.
		for (StackableContainer c : classes.values())
			c.static_addItemStackTooltip(lines, stack);
		return lines;
	}
	
	private void drawTooltip(List lines, int x, int y)
	{
		int w = 0;
		for (Object line : lines)
			w = Math.max(w, fontRenderer.getStringWidth((String) line));
		// Uses 10 pixels per line, placed 12 right of and 12 above the mouse, with a 3-pixel
		// margin. Example: 3 lines make a box 36 high.
		int left = x + 12, top = y - 12, h = lines.size() * 10;
		drawRect(left - 3, top - 3, left + w + 3, top + h + 3, 0xF0100010);
		for (int i = 0; i < lines.size(); ++i)
			fontRenderer.drawStringWithShadow((String) lines.get(i), left, top + i * 10, -1);
	}
	
	private void drawItem(ye stack, int x, int y)
	{
		if (stack != null)
			drawItemStack(stack, x, y);
	}
	
	public void bindTexture(bjo texture)
	{
		mc.N.a(texture);
	}
	
	public void drawTexture(StackableContainer c, int x, int y, int w, int h, int u, int v)
	{
		drawTexturedModalRect(screenX(c, x), screenY(c, y), u, v, w, h);
	}
	
	/**
	 * At z level zLevel. Unlike the other helpers, x and y are not moved by the scroll.
	 */
	public void drawTexture(StackableContainer c, int x, int y, int w, int h, int u, int v, float zLevel)
	{
		// zLevel is restored afterwards.
		float z = this.zLevel;
		this.zLevel = zLevel;
		// Adding the scroll back cancels it, so this texture keeps its place while the screen
		// scrolls.
		drawTexturedModalRect(screenX(c, x) + scrollX, screenY(c, y) + scrollY, u, v, w, h);
		this.zLevel = z;
	}
	
	public void drawRectangle(StackableContainer c, int x1, int y1, int x2, int y2, int color)
	{
		drawRect(screenX(c, x1), screenY(c, y1), screenX(c, x2), screenY(c, y2), color);
	}
	
	public void drawRectangleBorder(StackableContainer c, int x1, int y1, int x2, int y2, int color)
	{
		// Draws 1-pixel edges inside x1 to x2 by y1 to y2. The side edges leave out the top and
		// bottom rows, so no corner is drawn twice.
		drawRectangle(c, x1, y1, x2, y1 + 1, color);
		drawRectangle(c, x1, y2 - 1, x2, y2, color);
		drawRectangle(c, x1, y1 + 1, x1 + 1, y2 - 1, color);
		drawRectangle(c, x2 - 1, y1 + 1, x2, y2 - 1, color);
	}
	
	public void drawHorizontalLine(StackableContainer c, int x1, int x2, int y, int color)
	{
		// Both ends are included, in either order. Example: x1 10, x2 5 fills 5 to 10, 6 pixels.
		drawRectangle(c, Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
	}
	
	/**
	 * The slot's item at the slot's place in pane c; for slots that were never added to the
	 * container.
	 */
	public void drawSlotInventory(StackableContainer c, StackableContainer.ContainerSlot slot)
	{
		drawItem(slot.d(), screenX(c, slot.h), screenY(c, slot.i));
	}
	
	public Text text(StackableContainer c, String s)
	{
		return new Text(c, s);
	}
	
	/**
	 * Only the rectangle x, y, w, h of pane c is drawn until unclipScreen.
	 */
	public void clipScreen(StackableContainer c, int x, int y, int w, int h, Object unused)
	{
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		// GL counts the scissor's y from the bottom, hence height minus the top edge minus h.
		GL11.glScissor(screenX(c, x), height - screenY(c, y) - h, w, h);
	}
	
	public void unclipScreen()
	{
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
}
