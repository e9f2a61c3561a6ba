// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a shaped recipe of
// width b and height c (inputs d row by row, null = empty cell), placed anywhere in the 3x3 grid,
// also mirrored left to right; an input of damage 32767 matches any damage.
package unnamed;

import host.ShapedGrid;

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
		return ShapedGrid.matches(grid, b, c, (cell, found) -> d[cell] == null ? found == null
				: found != null && d[cell].d == found.d && (d[cell].k() == 32767 || d[cell].k() == found.k()));
	}

	public ye a(vk grid)
	{
		ye out = b();
		return out == null ? null : out.m();
	}

	public int a() { return b * c; }

	public ye b() { return output; }
}
