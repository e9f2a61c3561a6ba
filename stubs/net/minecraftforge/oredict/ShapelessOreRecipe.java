// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a shapeless recipe
// whose inputs are stacks, lists of alternative stacks or ore names (String, turned into their
// ore lists); every stack in the grid uses up one input, and none may be left over.
package net.minecraftforge.oredict;

import java.util.ArrayList;

import unnamed.aah;
import unnamed.abw;
import unnamed.vk;
import unnamed.ye;

public class ShapelessOreRecipe implements aah
{
	private final ye output;
	private final ArrayList<Object> input = new ArrayList<Object>();

	public ShapelessOreRecipe(ye output, Object... inputs)
	{
		this.output = output;
		for (Object o : inputs) input.add(OreDictionary.input(o));
	}

	public boolean a(vk grid, abw world)
	{
		ArrayList<Object> left = new ArrayList<Object>(input);
		for (int n = 0; n < grid.j_(); n++)
		{
			ye found = grid.a(n);
			if (found == null) continue;
			Object match = null;
			for (Object wanted : left)
			{
				if (OreDictionary.accepts(wanted, found))
				{
					match = wanted;
					break;
				}
			}
			if (match == null) return false;
			left.remove(match);
		}
		return left.isEmpty();
	}

	public ye a(vk grid) { return output.m(); }

	public int a() { return input.size(); }

	public ye b() { return output; }

	public ArrayList<Object> getInput() { return input; }
}
