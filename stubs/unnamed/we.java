// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a slot of a container,
// showing one index of an inventory at (h, i).
package unnamed;

public class we
{
	public mo inventory;
	public int slotNumber;
	public int h;
	public int i;
	private final int index;

	public we(mo inventory, int index, int x, int y)
	{
		this.inventory = inventory;
		this.index = index;
		h = x;
		i = y;
	}

	public int getSlotIndex() { return index; }

	public ye d() { return inventory.a(index); }

	public boolean e() { return d() != null; }

	public void c(ye stack)
	{
		inventory.a(index, stack);
		f();
	}

	public void f() { inventory.e(); }

	public ye a(int count) { return inventory.a(index, count); }

	public int getSlotStackLimit() { return inventory.d(); }

	public boolean a(ye stack) { return true; }

	public boolean a(uf player) { return true; }

	public void a(uf player, ye stack) { f(); }

	/**
	 * After a shift-click moved part of a stack: the count that left the slot counts as crafted.
	 */
	public void a(ye newStack, ye oldStack)
	{
		if (newStack != null && oldStack != null && newStack.d == oldStack.d)
		{
			int moved = oldStack.b - newStack.b;
			if (moved > 0) a(newStack, moved);
		}
	}

	protected void a(ye stack, int amount) { }

	protected void b(ye stack) { }
}
