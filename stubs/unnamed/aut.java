// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a GUI button (draws nothing).
package unnamed;

public class aut
{
	public int b;
	public int c;
	public int d;
	public int e;
	public String f;
	public int g;
	public boolean h = true;
	public boolean i = true;

	public aut(int id, int x, int y, int width, int height, String text)
	{
		g = id;
		d = x;
		e = y;
		b = width;
		c = height;
		f = text;
	}

	public int a(boolean mouseOver)
	{
		if (!h)
		{
			return 0;
		}
		return mouseOver ? 2 : 1;
	}

	public void a(atv mc, int mouseX, int mouseY)
	{
		if (i)
		{
			boolean mouseOver = mouseX >= d && mouseY >= e && mouseX < d + b && mouseY < e + c;
			b(d, e, 0, a(mouseOver) * c, b, c);
			// The text colour ignores hovering here, while the game's button turns its text yellow
			// under the mouse.
			drawCenteredString(mc.fontRenderer, f, d + b / 2, e + (c - 8) / 2, h ? 0xE0E0E0 : 0xA0A0A0);
		}
	}

	public void b(int x, int y, int u, int v, int width, int height)
	{
	}

	public void drawCenteredString(avi font, String text, int centreX, int y, int color)
	{
	}

	public boolean c(atv mc, int mouseX, int mouseY)
	{
		return h && i && mouseX >= d && mouseY >= e && mouseX < d + b && mouseY < e + c;
	}
}
