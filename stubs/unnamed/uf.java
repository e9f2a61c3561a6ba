// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a player, on the server (jv) or on a client (host.ClientPlayer).
package unnamed;

import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.Player;

import host.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.stats.StatBase;

public abstract class uf implements Player
{
	public ud bn;
	public uy bp;
	/** The player's own 36 inventory slots (slot k = inventory index k); bp when no screen is open. */
	public uy inventoryContainer;
	public String bu;
	public abw q;
	public double u;
	public double v;
	public double w;
	public final Map<StatBase, Integer> stats = new HashMap<StatBase, Integer>();
	public final List<ye> dropped = new ArrayList<ye>();
	private final wb enderInventory = new wb();
	private int lastWindowId;

	protected uf(abw world, String name)
	{
		q = world;
		bu = name;
		bn = new ud(this);
		// Minecraft's player container also holds crafting and armor slots, with the hotbar at
		// slots 36-44.
		inventoryContainer = new uy()
		{
			@Override
			public boolean a(uf player)
			{
				return true;
			}
		};
		for (int k = 0; k < 36; k++)
		{
			inventoryContainer.addSlotToContainer(new we(bn, k, 8 + k % 9 * 18, k < 9 ? 142 : 66 + k / 9 * 18));
		}
		bp = inventoryContainer;
	}

	public void a(StatBase stat, int amount)
	{
		stats.merge(stat, amount, Integer::sum);
	}

	public void a(ye stack, boolean randomly)
	{
		// randomly is ignored here; Minecraft throws the item in a random direction.
		b(stack);
	}

	/** Drops the stack at the player's feet, where the player picks up what the inventory has room for. */
	public void b(ye stack)
	{
		if (stack != null && !bn.a(stack))
		{
			dropped.add(stack);
		}
	}

	public wb bK()
	{
		return enderInventory;
	}

	public ye by()
	{
		return bn.a(bn.currentItem);
	}

	public String c_()
	{
		return bu;
	}

	/**
	 * Server: the handler's server element becomes bp under a new window id, then the client shows its client
	 * element. Client: only the client element is shown.
	 */
	public void openGui(Object mod, int id, abw world, int x, int y, int z)
	{
		IGuiHandler handler = NetworkRegistry.instance().getGuiHandler(mod);
		if (q.I)
		{
			showGui(handler.getClientGuiElement(id, this, world, x, y, z), bp.windowId);
			return;
		}
		uy container = (uy) handler.getServerGuiElement(id, this, world, x, y, z);
		if (container == null)
		{
			return;
		}
		closeContainer();
		lastWindowId = lastWindowId % 100 + 1;
		int windowId = lastWindowId;
		container.windowId = windowId;
		bp = container;
		Host.get().toClient(this, player -> player.showGui(handler.getClientGuiElement(id, player, player.q, x, y, z), windowId));
		container.addCraftingToCrafters(this);
	}

	private void showGui(Object element, int windowId)
	{
		if (element instanceof GuiContainer)
		{
			bp = ((GuiContainer) element).inventorySlots;
			bp.windowId = windowId;
		}
		if (element instanceof GuiScreen)
		{
			Host.get().connectionOf(this).mc.displayGuiScreen((GuiScreen) element);
		}
	}

	/** Server: closes the open container and the client's screen. Client: closes the screen. */
	public void closeScreen()
	{
		if (q.I)
		{
			Host.get().connectionOf(this).mc.displayGuiScreen(null);
			bp = inventoryContainer;
			return;
		}
		closeContainer();
		Host.get().toClient(this, player -> player.closeScreen());
	}

	/** The open container is closed and bp is the inventory again; the other side is not told. */
	public void closeContainer()
	{
		bp.onContainerClosed(this);
		bp = inventoryContainer;
	}
}
