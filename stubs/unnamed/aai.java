// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a shaped recipe of
// width b and height c (inputs d row by row, null = empty cell), placed anywhere in the 3x3 grid,
// also mirrored left to right; an input of damage 32767 matches any damage.
package unnamed;

public class aai implements aah
{
	public int b;
	public int c;
	public ye[] d;
	private final ye output;

	public aai(int width, int height, ye[] inputs, ye output)
	{
		b = width;
		c = height;
		d = inputs;
		this.output = output;
	}

	public boolean a(vk grid, abw world)
	{
		for (int x = 0; x <= 3 - b; x++)
		{
			for (int y = 0; y <= 3 - c; y++)
			{
				if (matchesAt(grid, x, y, false) || matchesAt(grid, x, y, true)) return true;
			}
		}
		return false;
	}

	private boolean matchesAt(vk grid, int startX, int startY, boolean mirror)
	{
		for (int col = 0; col < 3; col++)
		{
			for (int row = 0; row < 3; row++)
			{
				int x = col - startX;
				int y = row - startY;
				ye wanted = null;
				if (x >= 0 && y >= 0 && x < b && y < c) wanted = d[(mirror ? b - x - 1 : x) + y * b];
				ye found = grid.b(col, row);
				if (wanted == null || found == null)
				{
					if (wanted != found) return false;
				}
				else if (wanted.d != found.d || wanted.k() != 32767 && wanted.k() != found.k()) return false;
			}
		}
		return true;
	}

	public ye a(vk grid)
	{
		ye out = b();
		return out == null ? null : out.m();
	}

	public int a() { return b * c; }

	public ye b() { return output; }
}
