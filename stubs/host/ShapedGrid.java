// Stand-in for the host (Minecraft 1.6.4 / FML / Forge): the placement rule that the stand-in's
// shaped recipes share: a width x height pattern anywhere in the 3x3 grid, also mirrored left to right.
package host;

import java.util.function.BiPredicate;

import unnamed.vk;
import unnamed.ye;

public final class ShapedGrid
{
	private ShapedGrid() { }

	/** accepts(cell, found): does pattern cell (row by row) accept the grid's stack; every other grid cell must be empty. */
	public static boolean matches(vk grid, int width, int height, BiPredicate<Integer, ye> accepts)
	{
		for (int x = 0; x <= 3 - width; x++)
		{
			for (int y = 0; y <= 3 - height; y++)
			{
				if (matchesAt(grid, width, height, accepts, x, y, false) || matchesAt(grid, width, height, accepts, x, y, true)) return true;
			}
		}
		return false;
	}

	private static boolean matchesAt(vk grid, int width, int height, BiPredicate<Integer, ye> accepts, int startX, int startY, boolean mirror)
	{
		for (int col = 0; col < 3; col++)
		{
			for (int row = 0; row < 3; row++)
			{
				int x = col - startX;
				int y = row - startY;
				ye found = grid.b(col, row);
				boolean inside = x >= 0 && y >= 0 && x < width && y < height;
				if (!(inside ? accepts.test((mirror ? width - x - 1 : x) + y * width, found) : found == null)) return false;
			}
		}
		return true;
	}
}
