// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the yes/no confirmation screen (draws nothing).
package net.minecraft.client.gui;

import unnamed.aut;

public class GuiYesNo extends GuiScreen
{
	private final GuiScreen parent;
	private final String yes;
	private final String no;
	private final int id;

	public GuiYesNo(GuiScreen parent, String title, String message, String yes, String no, int id)
	{
		this.parent = parent;
		this.yes = yes;
		this.no = no;
		this.id = id;
	}

	@Override
	public void initGui()
	{
		buttonList.add(new aut(0, width / 2 - 155, height / 6 + 96, 150, 20, yes));
		buttonList.add(new aut(1, width / 2 + 5, height / 6 + 96, 150, 20, no));
	}

	@Override
	public void actionPerformed(aut button)
	{
		answer(button.g == 0);
	}

	public void answer(boolean answer)
	{
		parent.confirmClicked(answer, id);
	}
}
