// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a one-line text field (draws nothing).
package unnamed;

public class avf
{
	private final avi font;
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private String text = "";
	private int cursor;
	private int maxLength = 32;
	private boolean focused;
	private boolean canLoseFocus = true;
	private boolean background = true;

	public avf(avi font, int x, int y, int width, int height)
	{
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void a(boolean drawBackground)
	{
		background = drawBackground;
	}

	/**
	 * Only typing, deletion and cursor keys are handled here; the game's field also takes Ctrl
	 * shortcuts for select all, copy, paste and cut.
	 */
	public boolean a(char c, int keyCode)
	{
		if (!focused)
		{
			return false;
		}
		switch (keyCode)
		{
		case 14:
			if (cursor > 0)
			{
				text = text.substring(0, cursor - 1) + text.substring(cursor);
				cursor--;
			}
			return true;
		case 211:
			if (cursor < text.length())
			{
				text = text.substring(0, cursor) + text.substring(cursor + 1);
			}
			return true;
		case 203:
			e(cursor - 1);
			return true;
		case 205:
			e(cursor + 1);
			return true;
		case 199:
			e(0);
			return true;
		case 207:
			e(text.length());
			return true;
		default:
			if (c < ' ' || c == 127 || c == '\u00a7')
			{
				return false;
			}
			if (text.length() < maxLength)
			{
				text = text.substring(0, cursor) + c + text.substring(cursor);
				cursor++;
			}
			return true;
		}
	}

	public void a(int mouseX, int mouseY, int button)
	{
		boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		if (canLoseFocus)
		{
			b(inside);
		}
		if (focused && inside && button == 0)
		{
			e(font.trimStringToWidth(text, mouseX - x - (background ? 4 : 0)).length());
		}
	}

	public void a(String newText)
	{
		text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
		cursor = text.length();
	}

	public String b()
	{
		return text;
	}

	public void b(boolean focus)
	{
		focused = focus;
	}

	public void d(boolean can)
	{
		canLoseFocus = can;
	}

	public void e(int position)
	{
		cursor = Math.max(0, Math.min(text.length(), position));
	}

	public void f()
	{
	}

	public void f(int length)
	{
		maxLength = length;
		if (text.length() > length)
		{
			a(text.substring(0, length));
		}
	}

	/**
	 * Ignores the colour, as this stub draws nothing.
	 */
	public void g(int color)
	{
	}

	public void h(int color)
	{
	}

	public boolean l()
	{
		return focused;
	}
}
