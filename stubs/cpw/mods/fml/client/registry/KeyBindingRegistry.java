// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the registered key handlers (host.Connection.pressKey calls them).
package cpw.mods.fml.client.registry;

import cpw.mods.fml.common.TickType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import unnamed.ats;

public class KeyBindingRegistry
{
	private static final List<KeyHandler> handlers = new ArrayList<KeyHandler>();

	public static void registerKeyBinding(KeyHandler handler)
	{
		handlers.add(handler);
	}

	public static List<KeyHandler> getKeyHandlers()
	{
		return handlers;
	}

	public static abstract class KeyHandler
	{
		public ats[] keyBindings;

		/**
		 * repeatings is dropped here; FML's KeyHandler keeps it to choose which bindings repeat
		 * while held.
		 */
		public KeyHandler(ats[] keyBindings, boolean[] repeatings)
		{
			this.keyBindings = keyBindings;
		}

		public abstract String getLabel();

		public abstract void keyDown(EnumSet<TickType> types, ats kb, boolean tickEnd, boolean isRepeat);

		public abstract void keyUp(EnumSet<TickType> types, ats kb, boolean tickEnd);

		public abstract EnumSet<TickType> ticks();
	}
}
