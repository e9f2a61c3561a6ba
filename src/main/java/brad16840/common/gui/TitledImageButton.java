package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import unnamed.atv;
import unnamed.bjo;

/**
 * An image button with a title drawn centred over its texture. The title is the button's label
 * (f), so changing f later changes what is drawn.
 */
@SideOnly(Side.CLIENT)
public class TitledImageButton extends ImageButton
{
	public TitledImageButton(StackableContainer container, String title, int id, int x, int y, int width, int height, bjo texture, int offsetX, int offsetY)
	{
		super(container, id, x, y, width, height, texture, offsetX, offsetY);
		// Set after super, so the title replaces any label the parent set.
		f = title;
	}
	
	@Override
	public void a(atv mc, int mouseX, int mouseY)
	{
		super.a(mc, mouseX, mouseY);
		if(i)
		{
			// The text is centred on d + b / 2, and e is moved by (c - 8) / 2. With c = 20 that is
			// 6 below e.
			drawCenteredString(mc.fontRenderer, f, d + b / 2, e + (c - 8) / 2, h ? 0xE0E0E0 : 0xA0A0A0);
		}
	}
}
