// Stand-in for the host (FML for Minecraft 1.6.4), not the real class: the loaded mods by id, and the mod whose
// load events are running now (host.Host sets it).
package cpw.mods.fml.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class Loader
{
	private static final Loader instance = new Loader();

	private final Map<String, ModContainer> mods = new LinkedHashMap<String, ModContainer>();
	private ModContainer active;

	public static Loader instance()
	{
		return instance;
	}

	public Map<String, ModContainer> getIndexedModList()
	{
		return mods;
	}

	public void addMod(ModContainer mod)
	{
		mods.put(mod.getModId(), mod);
	}

	public ModContainer activeModContainer()
	{
		return active;
	}

	public void setActiveModContainer(ModContainer mod)
	{
		active = mod;
	}
}
