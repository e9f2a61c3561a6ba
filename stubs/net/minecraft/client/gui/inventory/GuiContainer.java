// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a screen showing a container (draws nothing).
package net.minecraft.client.gui.inventory;

import host.Host;
import net.minecraft.client.gui.GuiScreen;
import org.lwjgl.input.Keyboard;
import unnamed.uy;
import unnamed.we;
import unnamed.ye;

public abstract class GuiContainer extends GuiScreen
{
	public uy inventorySlots;
	public int xSize = 176;
	public int ySize = 166;
	public int guiLeft;
	public int guiTop;

	public GuiContainer(uy container)
	{
		inventorySlots = container;
	}

	@Override
	public void initGui()
	{
		guiLeft = (width - xSize) / 2;
		guiTop = (height - ySize) / 2;
	}

	@Override
	public void drawScreen(int mouseX, int mouseY, float partialTicks)
	{
		drawGuiContainerBackgroundLayer(partialTicks, mouseX, mouseY);
		super.drawScreen(mouseX, mouseY, partialTicks);
		drawGuiContainerForegroundLayer(mouseX, mouseY);
	}

	public abstract void drawGuiContainerBackgroundLayer(float partialTicks, int mouseX, int mouseY);

	public void drawGuiContainerForegroundLayer(int mouseX, int mouseY)
	{
	}

	public void drawItemStack(ye stack, int x, int y)
	{
	}

	@Override
	public void mouseClicked(int mouseX, int mouseY, int button)
	{
		super.mouseClicked(mouseX, mouseY, button);
		we slot = getSlotAt(mouseX, mouseY);
		// A click on no slot does nothing, unlike Minecraft, which sends slot -999 for a click
		// outside the window.
		if (slot != null)
		{
			boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
			handleMouseClick(slot, slot.slotNumber, button, shift ? 1 : 0);
		}
	}

	private we getSlotAt(int mouseX, int mouseY)
	{
		for (we slot : inventorySlots.inventorySlots)
		{
			int x = guiLeft + slot.h;
			int y = guiTop + slot.i;
			// Only the 16x16 square counts, unlike Minecraft, whose test reaches one pixel further
			// on each side.
			if (mouseX >= x && mouseY >= y && mouseX < x + 16 && mouseY < y + 16)
			{
				return slot;
			}
		}
		return null;
	}

	public void handleMouseClick(we slot, int slotNumber, int button, int mode)
	{
		mc.playerController.windowClick(inventorySlots.windowId, slotNumber, button, mode, mc.h);
	}

	@Override
	public void keyTyped(char c, int keyCode)
	{
		if (keyCode == 1 || keyCode == mc.u.keyBindInventory.d)
		{
			mc.displayGuiScreen(null);
		}
	}

	@Override
	public void onGuiClosed()
	{
		if (mc.h == null)
		{
			return;
		}
		inventorySlots.onContainerClosed(mc.h);
		if (mc.h.bp == inventorySlots)
		{
			mc.h.bp = mc.h.inventoryContainer;
		}
		int windowId = inventorySlots.windowId;
		Host.get().toServer(mc.h, serverPlayer -> {
			if (serverPlayer.bp.windowId == windowId)
			{
				serverPlayer.bp.onContainerClosed(serverPlayer);
				serverPlayer.bp = serverPlayer.inventoryContainer;
			}
		});
	}
}
