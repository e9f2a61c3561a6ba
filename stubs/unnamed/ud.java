// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the player's inventory
// (slots 0-8 hotbar, 9-35 main) and the stack held on the cursor.
package unnamed;

public class ud implements mo
{
	public ye[] mainInventory = new ye[36];
	public int currentItem;
	public uf d;
	private ye cursor;

	public ud(uf player)
	{
		d = player;
	}

	public ye o() { return cursor; }

	public void b(ye stack) { cursor = stack; }

	/**
	 * Merges into equal stacks first, then fills empty slots; true when all of the stack went in
	 * (the stack's count is reduced by what went in).
	 */
	public boolean a(ye stack)
	{
		int max = Math.min(stack.getMaxStackSize(), d());
		for (int i = 0; i < mainInventory.length && stack.b > 0; i++)
		{
			ye s = mainInventory[i];
			if (s != null && s.a(stack) && java.util.Objects.equals(s.q(), stack.q()) && s.b < max)
			{
				int n = Math.min(max - s.b, stack.b);
				s.b += n;
				stack.b -= n;
			}
		}
		for (int i = 0; i < mainInventory.length && stack.b > 0; i++)
		{
			if (mainInventory[i] == null)
			{
				mainInventory[i] = stack.a(Math.min(max, stack.b));
			}
		}
		e();
		return stack.b == 0;
	}

	public int j_() { return mainInventory.length; }

	public ye a(int index) { return index >= 0 && index < mainInventory.length ? mainInventory[index] : null; }

	public ye a(int index, int count)
	{
		ye s = mainInventory[index];
		if (s == null) return null;
		if (s.b <= count)
		{
			mainInventory[index] = null;
			e();
			return s;
		}
		ye part = s.a(count);
		e();
		return part;
	}

	public ye a_(int index)
	{
		ye s = mainInventory[index];
		mainInventory[index] = null;
		return s;
	}

	public void a(int index, ye stack)
	{
		mainInventory[index] = stack;
		e();
	}

	public String b() { return "container.inventory"; }

	public boolean c() { return false; }

	public int d() { return 64; }

	public void e() { }

	public boolean a(uf player) { return true; }

	public void k_() { }

	public void g() { }

	public boolean b(int index, ye stack) { return true; }
}
