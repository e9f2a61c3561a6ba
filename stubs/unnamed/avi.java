// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the font renderer (6 px per char, draws nothing).
package unnamed;

public class avi
{
	public int getStringWidth(String text)
	{
		return text.length() * 6;
	}

	public int drawString(String text, int x, int y, int color)
	{
		return x + getStringWidth(text);
	}

	public int drawStringWithShadow(String text, int x, int y, int color)
	{
		return x + getStringWidth(text);
	}

	public String trimStringToWidth(String text, int width)
	{
		return text.substring(0, Math.max(0, Math.min(text.length(), width / 6)));
	}
}
