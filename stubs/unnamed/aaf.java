// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the crafting manager,
// holding the live recipe list; seeded with a few vanilla recipes.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class aaf
{
	private static final aaf instance = new aaf();
	private final List<aah> recipes = new ArrayList<aah>();

	private aaf()
	{
		ye planks = new ye(5, 1, 32767);
		recipes.add(new aai(1, 2, new ye[] { planks, planks }, new ye(280, 4, 0)));
		recipes.add(new aai(2, 2, new ye[] { planks, planks, planks, planks }, new ye(58, 1, 0)));
		recipes.add(new aai(3, 3, new ye[] { planks, planks, planks, planks, null, planks, planks, planks, planks }, new ye(54, 1, 0)));
	}

	public static aaf a() { return instance; }

	public List b() { return recipes; }

	/**
	 * The result of the first recipe that matches the grid, or null.
	 */
	public ye a(vk grid, abw world)
	{
		// The game's case of two damaged tools combining into a repair is skipped.
		for (aah recipe : recipes)
		{
			if (recipe.a(grid, world)) return recipe.a(grid);
		}
		return null;
	}
}
