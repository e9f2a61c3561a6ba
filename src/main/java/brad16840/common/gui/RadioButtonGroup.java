package brad16840.common.gui;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/**
 * A row of tab-like buttons laid out left to right from (x, y), each getButtonWidth(i) wide and
 * buttonHeight tall. Drawing and the effect of a click are left to the RadioButtons.
 */
@SideOnly(Side.CLIENT)
public class RadioButtonGroup
{
	public interface RadioButtons
	{
		int size();
		
		int getButtonWidth(int i);
		
		void drawButtonForeground(int button, int x, int y, int width, int height, int mx, int my);
		
		void drawButtonBackground(int button, int x, int y, int width, int height, int mx, int my);
		
		void buttonClicked(int i);
	}
	
	private final int x, y, buttonHeight;
	private final RadioButtons buttons;
	
	public RadioButtonGroup(int x, int y, int buttonHeight, RadioButtons buttons)
	{
		this.x = x;
		this.y = y;
		this.buttonHeight = buttonHeight;
		this.buttons = buttons;
	}
	
	public void drawForeground(int mx, int my)
	{
		// Button i starts at x plus the widths of buttons 0 to i-1. With widths 20 and 30, button
		// 1 starts at x + 20.
		int bx = x;
		// size() and getButtonWidth are asked again on every pass, so a change to them shows on
		// the next draw.
		for(int i = 0; i < buttons.size(); i++)
		{
			int width = buttons.getButtonWidth(i);
			buttons.drawButtonForeground(i, bx, y, width, buttonHeight, mx, my);
			bx += width;
		}
	}
	
	public void drawBackground(int mx, int my)
	{
		int bx = x;
		for(int i = 0; i < buttons.size(); i++)
		{
			int width = buttons.getButtonWidth(i);
			buttons.drawButtonBackground(i, bx, y, width, buttonHeight, mx, my);
			bx += width;
		}
	}
	
	/**
	 * Uses the same hit test as the views' hover highlight, so a click lands on the tab that shows
	 * as hovered.
	 */
	public boolean mouseDown(int mx, int my)
	{
		int bx = x;
		for(int i = 0; i < buttons.size(); i++)
		{
			int width = buttons.getButtonWidth(i);
			// The bounds are strict, so the shared edge pixel of two neighbouring buttons hits
			// neither, and a click matches at most one button. A point on the edge of the group
			// hits nothing.
			if(mx > bx && mx < bx + width && my > y && my < y + buttonHeight)
			{
				buttons.buttonClicked(i);
				return true;
			}
			bx += width;
		}
		// False when the point lies outside every button, so the caller can go on handling the
		// click itself.
		return false;
	}
}
