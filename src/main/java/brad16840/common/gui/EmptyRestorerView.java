/*
 * Shows a 176 by 127 panel with no slots. Its only content is the translated "gui.emptyrestorer"
 * text, drawn over a 35-pixel strip of its texture at the bottom; every inventory hook either does
 * nothing or returns a constant.
 */
package brad16840.common.gui;

import brad16840.common.StackableContainer;
import brad16840.common.Translatable;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import unnamed.bjo;
import unnamed.uf;
import unnamed.ye;

public class EmptyRestorerView extends StackableContainer
{
	private static final bjo texture = new bjo("bcmod", "textures/gui/empty_restorer.png");
	
	public EmptyRestorerView()
	{
		super(176, 127);
	}

	@Override
	public boolean initContainer(uf player)
	{ return true; }
	
	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> list)
	{ return true; }

	@Override
	public int getRowSize()
	{ return 0; }

	@Override
	public int getSlotCount()
	{ return 0; }

	@Override
	public void onClosed(uf player) { }

	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> list) { }

	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot)
	{ return null; }

	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// Only the bottom 35 pixels are drawn, taken from the texture's top-left corner; with a
		// guiHeight of 127 that band starts at y 92.
		gui.drawTexture(this, 0, guiHeight-35, guiWidth, 35, 0, 0);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int x, int y)
	{
		// Centered at x 86 and 8 pixels into the band, e.g. y 100 when guiHeight is 127, and cut
		// to 100 pixels.
		gui.text(this, new Translatable("gui.emptyrestorer").translate())
		.truncateString(100).drawCenteredString(86, guiHeight-27, 0xFF404040);
	}
	
	@Override
	public String getId()
	{ return "none"; }
}
