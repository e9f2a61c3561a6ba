package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

import unnamed.atv;
import unnamed.bjo;

/**
 * Basic container button extension to display a button with a texture instead
 * of text. Allows plain button behavior to be used still.
 */
@SideOnly(Side.CLIENT)
public class ImageButton extends StackableContainer.ContainerButton
{
	protected final int offsetX, offsetY;
	protected final bjo texture;
	
	public ImageButton(StackableContainer container, int id, int x, int y, int width, int height, bjo texture, int offsetX, int offsetY)
	{
		// Empty label, because drawing uses only the texture.
		container.super(id, x, y, width, height, "");
		this.texture = texture;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	@Override
	public void a(atv mc, int mouseX, int mouseY)
	{
		if(i)
		{
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			mc.N.a(texture);
			// The texture x moves one button width per value returned by a(...). With width 20 and
			// value 2 it reads from offsetX + 40.
			b(d, e, offsetX+a(c(mc, mouseX, mouseY))*this.b,
				offsetY, this.b, this.c);
		}
	}
}
