// Stand-in for the host (FML for Minecraft 1.6.4), not the real class: registry names of mod items (a block's name is
// its block item's), player trackers, the crafting hook.
package cpw.mods.fml.common.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cpw.mods.fml.common.IPlayerTracker;
import cpw.mods.fml.common.Loader;
import unnamed.aqz;
import unnamed.mo;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

public class GameRegistry
{
	private static final Map<yc, UniqueIdentifier> names = new HashMap<yc, UniqueIdentifier>();
	private static final List<IPlayerTracker> playerTrackers = new ArrayList<IPlayerTracker>();

	public static class UniqueIdentifier
	{
		public final String modId;
		public final String name;

		public UniqueIdentifier(String modId, String name)
		{
			this.modId = modId;
			this.name = name;
		}
	}

	// The item is named after the mod whose load events are running; a name registered again moves to the new item.
	public static void registerItem(yc item, String name)
	{
		UniqueIdentifier id = new UniqueIdentifier(Loader.instance().activeModContainer().getModId(), name);
		names.values().removeIf(old -> old.modId.equals(id.modId) && old.name.equals(name));
		names.put(item, id);
	}

	public static UniqueIdentifier findUniqueIdentifierFor(yc item)
	{
		return names.get(item);
	}

	public static UniqueIdentifier findUniqueIdentifierFor(aqz block)
	{
		return names.get(yc.g[block.cF]);
	}

	public static void registerPlayerTracker(IPlayerTracker tracker)
	{
		playerTrackers.add(tracker);
	}

	public static void clearPlayerTrackers()
	{
		playerTrackers.clear();
	}

	public static void onPlayerLogin(uf player)
	{
		for (IPlayerTracker tracker : playerTrackers)
			tracker.onPlayerLogin(player);
	}

	// Crafting handlers cannot be registered with this stand-in, so there is no one to tell.
	public static void onItemCrafted(uf player, ye result, mo craftMatrix)
	{
	}
}
