// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a shaped recipe whose
// cells (row by row, width x height) hold a stack, a list of alternative stacks, an ore name
// (String, turned into its ore list) or null; placed anywhere in the 3x3 grid, also mirrored.
package net.minecraftforge.oredict;

import host.ShapedGrid;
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

	/**
	 * Forge takes pattern strings and character keys, not width and height.
	 */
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
		return ShapedGrid.matches(grid, width, height, (cell, found) -> input[cell] == null ? found == null
				: found != null && OreDictionary.accepts(input[cell], found));
	}

	public ye a(vk grid) { return output.m(); }

	public int a() { return input.length; }

	public ye b() { return output; }

	public Object[] getInput() { return input; }
}
