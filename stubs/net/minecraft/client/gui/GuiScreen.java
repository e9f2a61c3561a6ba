// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a client screen (draws nothing).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import unnamed.atv;
import unnamed.aut;
import unnamed.avi;

public class GuiScreen
{
	public atv mc;
	public int width;
	public int height;
	public avi fontRenderer;
	public List buttonList = new ArrayList();
	public float zLevel;

	/**
	 * Draws nothing, unlike Minecraft, which fills the rectangle with the colour.
	 */
	public static void drawRect(int x1, int y1, int x2, int y2, int color)
	{
	}

	/**
	 * Draws nothing, unlike Minecraft, which draws that part of the bound texture.
	 */
	public void drawTexturedModalRect(int x, int y, int u, int v, int width, int height)
	{
	}

	public void setWorldAndResolution(atv mc, int width, int height)
	{
		this.mc = mc;
		this.fontRenderer = mc.fontRenderer;
		this.width = width;
		this.height = height;
		buttonList.clear();
		initGui();
	}

	public void initGui()
	{
	}

	public void drawScreen(int mouseX, int mouseY, float partialTicks)
	{
		for (int k = 0; k < buttonList.size(); k++)
		{
			((aut) buttonList.get(k)).a(mc, mouseX, mouseY);
		}
	}

	public void mouseClicked(int mouseX, int mouseY, int button)
	{
		if (button == 0)
		{
			for (int k = 0; k < buttonList.size(); k++)
			{
				aut b = (aut) buttonList.get(k);
				if (b.c(mc, mouseX, mouseY))
				{
					actionPerformed(b);
				}
			}
		}
	}

	public void mouseMovedOrUp(int mouseX, int mouseY, int button)
	{
	}

	public void mouseClickMove(int mouseX, int mouseY, int button, long timeSinceClick)
	{
	}

	public void mouseWheel(int mouseX, int mouseY, int amount)
	{
	}

	public void keyTyped(char c, int keyCode)
	{
		if (keyCode == 1)
		{
			mc.displayGuiScreen(null);
		}
	}

	public void actionPerformed(aut button)
	{
	}

	public void c()
	{
	}

	public void confirmClicked(boolean answer, int id)
	{
	}

	public void onGuiClosed()
	{
	}
}
