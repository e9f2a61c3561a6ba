// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the server of the running host.Host.
package net.minecraft.server;

import host.Host;

public class MinecraftServer
{
	private final ConfigManager configManager = new ConfigManager(this);
	private String owner;

	public static MinecraftServer F()
	{
		return Host.get() == null ? null : Host.get().server;
	}

	public ConfigManager af()
	{
		return configManager;
	}

	/** Single player: the game of one owner (false for the host's dedicated server until setOwner). */
	public boolean K()
	{
		return owner != null;
	}

	public String J()
	{
		return owner;
	}

	public void setOwner(String name)
	{
		owner = name;
	}
}
