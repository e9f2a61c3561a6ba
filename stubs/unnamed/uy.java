// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a container (the slots
// of an open screen), kept on the server and on the client and synced server -> client by b().
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class uy
{
	public List<we> inventorySlots = new ArrayList<we>();
	public List<ye> inventoryItemStacks = new ArrayList<ye>();
	public int windowId;
	public List<uf> crafters = new ArrayList<uf>();

	public we addSlotToContainer(we slot)
	{
		slot.slotNumber = inventorySlots.size();
		inventorySlots.add(slot);
		inventoryItemStacks.add(null);
		return slot;
	}

	/**
	 * The player's client gets every non-empty slot on the next b().
	 */
	public void addCraftingToCrafters(uf player)
	{
		if (!crafters.contains(player)) crafters.add(player);
		for (int n = 0; n < inventoryItemStacks.size(); n++) inventoryItemStacks.set(n, null);
	}

	public we a(int slot) { return inventorySlots.get(slot); }

	public abstract boolean a(uf player);

	public void a(mo inventory) { }

	public void putStackInSlot(int slot, ye stack) { a(slot).c(stack); }

	public ye transferStackInSlot(uf player, int slot) { return null; }

	public void b()
	{
		for (int n = 0; n < inventorySlots.size(); n++)
		{
			ye current = inventorySlots.get(n).d();
			if (same(current, inventoryItemStacks.get(n))) continue;
			final ye copy = current == null ? null : current.m();
			inventoryItemStacks.set(n, copy);
			final int slot = n;
			final int window = windowId;
			for (uf player : crafters)
			{
				host.Host.get().toClient(player, clientPlayer -> {
					if (clientPlayer.bp.windowId == window) clientPlayer.bp.putStackInSlot(slot, copy == null ? null : copy.m());
				});
			}
		}
	}

	private static boolean same(ye x, ye y)
	{
		if (x == null || y == null) return x == y;
		return x.d == y.d && x.b == y.b && x.k() == y.k() && Objects.equals(x.q(), y.q());
	}

	private static boolean canStack(ye x, ye y)
	{
		return x.a(y) && Objects.equals(x.q(), y.q());
	}

	/**
	 * mode 0: button 0 takes/puts/swaps/merges the whole stack, button 1 takes half or puts one;
	 * slot -999 drops the cursor stack (all or one). mode 1: shift-click through
	 * transferStackInSlot, repeated while the slot still holds the same item. Returns a copy of the
	 * slot's stack before the click.
	 */
	public ye slotClick(int slotNumber, int button, int mode, uf player)
	{
		ud inv = player.bn;
		if (mode == 0 && (button == 0 || button == 1))
		{
			if (slotNumber == -999)
			{
				ye held = inv.o();
				if (held != null)
				{
					if (button == 0)
					{
						player.b(held);
						inv.b((ye) null);
					}
					else
					{
						player.b(held.a(1));
						if (held.b == 0) inv.b((ye) null);
					}
				}
				return null;
			}
			if (slotNumber < 0) return null;
			we slot = a(slotNumber);
			ye inSlot = slot.d();
			ye result = inSlot == null ? null : inSlot.m();
			ye held = inv.o();
			if (inSlot == null)
			{
				if (held != null && slot.a(held))
				{
					int n = Math.min(button == 0 ? held.b : 1, slot.getSlotStackLimit());
					if (n > 0)
					{
						slot.c(held.a(n));
						if (held.b == 0) inv.b((ye) null);
					}
				}
			}
			else if (slot.a(player))
			{
				if (held == null)
				{
					ye taken = slot.a(button == 0 ? inSlot.b : (inSlot.b + 1) / 2);
					inv.b(taken);
					if (inSlot.b == 0) slot.c((ye) null);
					slot.a(player, inv.o());
				}
				else if (slot.a(held))
				{
					if (canStack(inSlot, held))
					{
						int n = button == 0 ? held.b : 1;
						n = Math.min(n, Math.min(slot.getSlotStackLimit(), held.getMaxStackSize()) - inSlot.b);
						if (n > 0)
						{
							held.a(n);
							if (held.b == 0) inv.b((ye) null);
							inSlot.b += n;
						}
					}
					else if (held.b <= slot.getSlotStackLimit())
					{
						slot.c(held);
						inv.b(inSlot);
					}
				}
				else if (canStack(inSlot, held) && held.getMaxStackSize() > 1)
				{
					// A slot that takes nothing in (a craft result) adds its whole stack to the held one.
					int n = inSlot.b;
					if (n > 0 && n + held.b <= held.getMaxStackSize())
					{
						held.b += n;
						slot.a(n);
						if (slot.d() != null && slot.d().b == 0) slot.c((ye) null);
						slot.a(player, inv.o());
					}
				}
			}
			slot.f();
			return result;
		}
		// Other modes do nothing here; Minecraft also handles hotbar swaps, drops, drags and
		// double-clicks.
		if (mode == 1 && (button == 0 || button == 1))
		{
			if (slotNumber < 0) return null;
			we slot = a(slotNumber);
			if (!slot.a(player)) return null;
			ye moved = transferStackInSlot(player, slotNumber);
			if (moved == null) return null;
			if (slot.d() != null && slot.d().d == moved.d) slotClick(slotNumber, button, mode, player);
			return moved.m();
		}
		return null;
	}

	/**
	 * Moves the stack into slots start..end-1 (backwards when reverse): first onto equal stacks,
	 * then into the first empty slot that accepts it. True when anything moved.
	 */
	public boolean mergeItemStack(ye stack, int start, int end, boolean reverse)
	{
		boolean moved = false;
		if (stack.getMaxStackSize() > 1)
		{
			for (int k = reverse ? end - 1 : start; stack.b > 0 && k >= start && k < end; k += reverse ? -1 : 1)
			{
				we slot = a(k);
				ye s = slot.d();
				int max = Math.min(stack.getMaxStackSize(), slot.getSlotStackLimit());
				if (s != null && canStack(s, stack) && s.b < max && slot.a(stack))
				{
					int n = Math.min(max - s.b, stack.b);
					s.b += n;
					stack.b -= n;
					slot.f();
					moved = true;
				}
			}
		}
		for (int k = reverse ? end - 1 : start; stack.b > 0 && k >= start && k < end; k += reverse ? -1 : 1)
		{
			we slot = a(k);
			// Minecraft checks neither validity nor slot limit here and moves the whole stack into
			// the first empty slot.
			if (slot.d() == null && slot.a(stack))
			{
				slot.c(stack.a(Math.min(stack.b, slot.getSlotStackLimit())));
				moved = true;
			}
		}
		return moved;
	}

	/**
	 * The cursor stack goes back into the player's inventory; what does not fit is dropped.
	 */
	public void onContainerClosed(uf player)
	{
		ye held = player.bn.o();
		if (held == null) return;
		player.bn.b((ye) null);
		// Minecraft drops the cursor stack outright instead of trying the inventory first.
		if (!player.bn.a(held)) player.b(held);
	}
}
