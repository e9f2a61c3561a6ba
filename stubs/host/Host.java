// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the host's part of running.
//
// The stand-in run: one process holds the server side and the clients of an integrated game. Host.start(dir, mods)
// makes the server (MinecraftServer, a server world abw keeping its saved data in dir/world/data) and loads each mod
// class as FML does: @Mod, the @Mod.Instance field, the @Mod.EventHandler methods for pre-init, init, post-init
// (effective side CLIENT) and server starting (side SERVER). join(name) connects a player: a server player jv in the
// server world and a client (atv) with its own client world (I = true) and client player. Nothing runs by itself:
// packets sent through PacketDispatcher and everything else one side does for the other (toServer / toClient) wait in
// one queue, in order, until pump() runs them, each with its side's effective side and atv.w() set to that
// connection's client, followed by a tick (the open container of every server player sends its changed slots; every client's overlay counts on).
// Connection.client/server run code as one side right away. stop() saves the server world's saved data.
package host;

import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.ModContainer;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

import unnamed.abw;
import unnamed.atv;
import unnamed.jv;
import unnamed.uf;

public class Host
{
	private static final int MAX_ACTIONS = 10000;
	private static Host current;

	public final MinecraftServer server = new MinecraftServer();
	public final abw world;
	public final File dir;
	private final List<LoadedMod> mods = new ArrayList<LoadedMod>();
	private final List<Connection> connections = new ArrayList<Connection>();
	private final Deque<Runnable> queue = new ArrayDeque<Runnable>();

	private Host(File dir)
	{
		this.dir = dir;
		world = new abw(new File(dir, "world/data"));
	}

	public static Host start(File dir, Class<?>... modClasses)
	{
		NetworkRegistry.reset();
		KeyBindingRegistry.getKeyHandlers().clear();
		GameRegistry.clearPlayerTrackers();
		Loader.instance().getIndexedModList().clear();
		current = new Host(dir);
		File configDir = new File(dir, "config");
		configDir.mkdirs();
		for (Class<?> modClass : modClasses)
		{
			current.mods.add(new LoadedMod(modClass));
		}
		for (LoadedMod mod : current.mods)
		{
			// FML's construction event, which it fires before pre-init, is left out here.
			mod.fire(Side.CLIENT, new FMLPreInitializationEvent(configDir, mod.getModId()));
		}
		for (LoadedMod mod : current.mods)
		{
			mod.fire(Side.CLIENT, new FMLInitializationEvent());
		}
		for (LoadedMod mod : current.mods)
		{
			mod.fire(Side.CLIENT, new FMLPostInitializationEvent());
		}
		for (LoadedMod mod : current.mods)
		{
			// Of FML's server events only starting fires here; about-to-start and started never
			// reach a mod.
			mod.fire(Side.SERVER, new FMLServerStartingEvent());
		}
		return current;
	}

	public static Host get()
	{
		return current;
	}

	public Connection join(String name)
	{
		abw clientWorld = new abw(null);
		for (Map.Entry<List<Integer>, Integer> block : world.getBlocks().entrySet())
		{
			List<Integer> p = block.getKey();
			clientWorld.setBlock(p.get(0), p.get(1), p.get(2), block.getValue());
		}
		jv serverPlayer = new jv(world, name);
		ClientPlayer clientPlayer = new ClientPlayer(clientWorld, name);
		Connection c = new Connection(serverPlayer, clientPlayer, new atv(clientPlayer, clientWorld), clientWorld);
		connections.add(c);
		c.server(() -> {
			serverPlayer.inventoryContainer.addCraftingToCrafters(serverPlayer);
			GameRegistry.onPlayerLogin(serverPlayer);
		});
		return c;
	}

	public void toServer(uf clientPlayer, Consumer<jv> action)
	{
		Connection c = connectionOf(clientPlayer);
		queue.add(() -> c.server(() -> action.accept(c.serverPlayer)));
	}

	public void toClient(uf serverPlayer, Consumer<uf> action)
	{
		Connection c = connectionOf(serverPlayer);
		queue.add(() -> c.client(() -> action.accept(c.clientPlayer)));
	}

	/**
	 * Runs the queue in order until it stays empty; after each round the server and the clients tick. Returns the number of
	 * actions run.
	 */
	public int pump()
	{
		int count = 0;
		do
		{
			while (!queue.isEmpty())
			{
				if (++count > MAX_ACTIONS)
				{
					throw new IllegalStateException("pump: more than " + MAX_ACTIONS + " queued actions, the sides keep sending");
				}
				queue.poll().run();
			}
			for (Connection c : connections)
			{
				c.server(() -> c.serverPlayer.bp.b());
				c.mc.r.tick();
			}
		}
		while (!queue.isEmpty());
		return count;
	}

	public void setBlock(int x, int y, int z, int blockId)
	{
		world.setBlock(x, y, z, blockId);
		for (Connection c : connections)
		{
			c.clientWorld.setBlock(x, y, z, blockId);
		}
	}

	public void stop()
	{
		for (LoadedMod mod : mods)
		{
			// Only stopping fires here; FML's server stopped event never comes.
			mod.fire(Side.SERVER, new FMLServerStoppingEvent());
		}
		world.saveData();
		current = null;
	}

	public List<Connection> connections()
	{
		return connections;
	}

	public Connection connectionOf(uf player)
	{
		for (Connection c : connections)
		{
			if (c.serverPlayer == player || c.clientPlayer == player)
			{
				return c;
			}
		}
		throw new IllegalArgumentException("not a joined player: " + (player == null ? null : player.c_()));
	}

	static void runAs(Side side, atv mc, Runnable action)
	{
		FMLCommonHandler fml = FMLCommonHandler.instance();
		Side oldSide = fml.getEffectiveSide();
		atv oldMc = atv.w();
		fml.setEffectiveSide(side);
		atv.setCurrent(mc);
		try
		{
			action.run();
		}
		finally
		{
			fml.setEffectiveSide(oldSide);
			atv.setCurrent(oldMc);
		}
	}

	private static class LoadedMod implements ModContainer
	{
		private final Mod mod;
		private final Object instance;
		private final List<Method> handlers = new ArrayList<Method>();

		LoadedMod(Class<?> modClass)
		{
			mod = modClass.getAnnotation(Mod.class);
			if (mod == null)
			{
				throw new IllegalArgumentException(modClass.getName() + " has no @Mod");
			}
			try
			{
				instance = modClass.getDeclaredConstructor().newInstance();
				for (Field f : modClass.getDeclaredFields())
				{
					if (f.isAnnotationPresent(Mod.Instance.class) && Modifier.isStatic(f.getModifiers()))
					{
						f.setAccessible(true);
						f.set(null, instance);
					}
				}
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException("cannot load " + modClass.getName(), e);
			}
			for (Method m : modClass.getDeclaredMethods())
			{
				if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes().length == 1)
				{
					m.setAccessible(true);
					handlers.add(m);
				}
			}
			Loader.instance().addMod(this);
		}

		void fire(Side side, Object event)
		{
			Loader.instance().setActiveModContainer(this);
			try
			{
				for (Method m : handlers)
				{
					if (m.getParameterTypes()[0].isInstance(event))
					{
						runAs(side, null, () -> invoke(m, instance, event));
					}
				}
			}
			finally
			{
				Loader.instance().setActiveModContainer(null);
			}
		}

		public String getModId()
		{
			return mod.modid();
		}

		public String getName()
		{
			return mod.name();
		}

		public String getVersion()
		{
			return mod.version();
		}
	}

	/** Calls a handler reflectively, passing on what it throws. */
	public static void invoke(Method m, Object target, Object arg)
	{
		try
		{
			m.invoke(target, arg);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof Error)
			{
				throw (Error) e.getCause();
			}
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
