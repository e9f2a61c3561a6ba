// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a shaped recipe whose
// cells (row by row, width x height) hold a stack, a list of alternative stacks, an ore name
// (String, turned into its ore list) or null; placed anywhere in the 3x3 grid, also mirrored.
package net.minecraftforge.oredict;

import unnamed.aah;
import unnamed.abw;
import unnamed.vk;
import unnamed.ye;

public class ShapedOreRecipe implements aah
{
	private final ye output;
	private final Object[] input;
	private final int width;
	private final int height;

	public ShapedOreRecipe(ye output, int width, int height, Object... inputs)
	{
		this.output = output;
		this.width = width;
		this.height = height;
		input = new Object[inputs.length];
		for (int n = 0; n < inputs.length; n++) input[n] = OreDictionary.input(inputs[n]);
	}

	public boolean a(vk grid, abw world)
	{
		for (int x = 0; x <= 3 - width; x++)
		{
			for (int y = 0; y <= 3 - height; y++)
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
				Object wanted = null;
				if (x >= 0 && y >= 0 && x < width && y < height) wanted = input[(mirror ? width - x - 1 : x) + y * width];
				ye found = grid.b(col, row);
				if (wanted == null || found == null)
				{
					if (wanted != found) return false;
				}
				else if (!OreDictionary.accepts(wanted, found)) return false;
			}
		}
		return true;
	}

	public ye a(vk grid) { return output.m(); }

	public int a() { return input.length; }

	public ye b() { return output; }

	public Object[] getInput() { return input; }
}
