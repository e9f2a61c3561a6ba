// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the player's inventory
// (slots 0-8 hotbar, 9-35 main) and the stack held on the cursor.
package unnamed;

import host.ArrayInventory;

public class ud implements ArrayInventory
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

	public ye[] slots() { return mainInventory; }

	public String b() { return "container.inventory"; }
}
