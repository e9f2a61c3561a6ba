// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: packet channels and GUI handlers of the loaded mods.
package cpw.mods.fml.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkRegistry
{
	private static NetworkRegistry instance = new NetworkRegistry();
	private final Map<String, List<IPacketHandler>> channels = new HashMap<String, List<IPacketHandler>>();
	private final Map<Object, IGuiHandler> guiHandlers = new HashMap<Object, IGuiHandler>();

	public static NetworkRegistry instance()
	{
		return instance;
	}

	/** Host only: forget every registration (the mods are loaded again). */
	public static void reset()
	{
		instance = new NetworkRegistry();
	}

	/**
	 * Unchecked here; FML rejects names empty or over 16 characters.
	 */
	public void registerChannel(IPacketHandler handler, String channel)
	{
		channels.computeIfAbsent(channel, c -> new ArrayList<IPacketHandler>()).add(handler);
	}

	public void registerGuiHandler(Object mod, IGuiHandler handler)
	{
		guiHandlers.put(mod, handler);
	}

	public List<IPacketHandler> getPacketHandlers(String channel)
	{
		return channels.getOrDefault(channel, new ArrayList<IPacketHandler>());
	}

	public IGuiHandler getGuiHandler(Object mod)
	{
		return guiHandlers.get(mod);
	}
}
