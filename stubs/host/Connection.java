// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: one joined player, its server side and
// its client.
package host;

import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.TickType;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Supplier;

import org.lwjgl.input.Keyboard;

import unnamed.abw;
import unnamed.ats;
import unnamed.atv;
import unnamed.cm;
import unnamed.jv;
import unnamed.uf;

public class Connection
{
	public final jv serverPlayer;
	public final uf clientPlayer;
	public final atv mc;
	public final abw clientWorld;
	public final cm manager = new cm();

	Connection(jv serverPlayer, uf clientPlayer, atv mc, abw clientWorld)
	{
		this.serverPlayer = serverPlayer;
		this.clientPlayer = clientPlayer;
		this.mc = mc;
		this.clientWorld = clientWorld;
	}

	/** Runs the action now as this client (side CLIENT, atv.w() == mc). */
	public void client(Runnable action)
	{
		Host.runAs(Side.CLIENT, mc, action);
	}

	public <T> T client(Supplier<T> action)
	{
		List<T> result = new ArrayList<T>(1);
		client(() -> { result.add(action.get()); });
		return result.get(0);
	}

	/** Runs the action now on the server side. */
	public void server(Runnable action)
	{
		Host.runAs(Side.SERVER, mc, action);
	}

	public <T> T server(Supplier<T> action)
	{
		List<T> result = new ArrayList<T>(1);
		server(() -> { result.add(action.get()); });
		return result.get(0);
	}

	/** A click on a slot of the client's open container; the server's part waits for pump(). */
	public void click(int slotNumber, int button, int mode)
	{
		client(() -> { mc.playerController.windowClick(clientPlayer.bp.windowId, slotNumber, button, mode, clientPlayer); });
	}

	/** Press and release: key handlers bound to the key, and the client's current screen. */
	public void pressKey(int keyCode, char c)
	{
		client(() -> {
			List<KeyBindingRegistry.KeyHandler> handlers = new ArrayList<KeyBindingRegistry.KeyHandler>(KeyBindingRegistry.getKeyHandlers());
			Keyboard.setKeyDown(keyCode, true);
			tickKeyHandlers(handlers, keyCode, true);
			if (mc.n != null)
			{
				mc.n.keyTyped(c, keyCode);
			}
			Keyboard.setKeyDown(keyCode, false);
			tickKeyHandlers(handlers, keyCode, false);
		});
	}

	/** As FML ticks them, at tick start and end: keyDown of the handlers bound to the key while it is down, else keyUp. */
	private static void tickKeyHandlers(List<KeyBindingRegistry.KeyHandler> handlers, int keyCode, boolean down)
	{
		EnumSet<TickType> types = EnumSet.of(TickType.CLIENT);
		for (boolean tickEnd : new boolean[] { false, true })
		{
			for (KeyBindingRegistry.KeyHandler handler : handlers)
			{
				for (ats binding : handler.keyBindings)
				{
					if (binding.d != keyCode)
					{
						continue;
					}
					if (down)
					{
						handler.keyDown(types, binding, tickEnd, false);
					}
					else
					{
						handler.keyUp(types, binding, tickEnd);
					}
				}
			}
		}
	}
}
