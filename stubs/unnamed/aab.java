// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the furnace recipes,
// by input id (any damage) and by [id, damage]; seeded with cobblestone -> stone.
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class aab
{
	private static final aab instance = new aab();
	private final Map<Integer, ye> byId = new HashMap<Integer, ye>();
	private final Map<List<Integer>, ye> byIdAndDamage = new HashMap<List<Integer>, ye>();

	private aab()
	{
		byId.put(4, new ye(1, 1, 0));
	}

	public static aab a() { return instance; }

	public Map<Integer, ye> b() { return byId; }

	public Map<List<Integer>, ye> getMetaSmeltingList() { return byIdAndDamage; }
}
