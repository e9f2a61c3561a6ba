// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the server's configuration manager (the ops list).
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

public class ConfigManager
{
	private final MinecraftServer server;
	private final Set<String> ops = new HashSet<String>();

	public ConfigManager(MinecraftServer server)
	{
		this.server = server;
	}

	public boolean e(String name)
	{
		return ops.contains(name.trim().toLowerCase());
	}

	public void addOp(String name)
	{
		ops.add(name.trim().toLowerCase());
	}

	public MinecraftServer p()
	{
		return server;
	}
}
