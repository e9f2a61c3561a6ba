// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the ore dictionary,
// named lists of interchangeable stacks.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ye;

public class OreDictionary
{
	private static final Map<String, ArrayList<ye>> ores = new HashMap<String, ArrayList<ye>>();

	public static void registerOre(String name, ye stack)
	{
		// Unlike Forge, registering posts no ore registration event here.
		getOres(name).add(stack.m());
	}

	/**
	 * The live list for the name (created empty when unknown), so later registrations show in
	 * recipes already built from it.
	 */
	public static ArrayList<ye> getOres(String name)
	{
		ArrayList<ye> list = ores.get(name);
		if (list == null)
		{
			list = new ArrayList<ye>();
			ores.put(name, list);
		}
		return list;
	}

	/**
	 * A recipe input (a stack, or a list of alternatives) accepts the stack: same id, and the same
	 * damage unless the input's is 32767.
	 */
	static boolean accepts(Object input, ye stack)
	{
		if (input instanceof ye)
		{
			ye wanted = (ye) input;
			return wanted.d == stack.d && (wanted.k() == 32767 || wanted.k() == stack.k());
		}
		if (input instanceof ArrayList)
		{
			for (Object o : (ArrayList<?>) input)
			{
				if (accepts(o, stack)) return true;
			}
		}
		return false;
	}

	/**
	 * A String input stands for the ore list of that name.
	 */
	static Object input(Object o)
	{
		return o instanceof String ? getOres((String) o) : o;
	}
}
