// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the player's ender
// chest inventory (27 slots), shown through the ender chest it was last bound to.
package unnamed;

public class wb implements mo
{
	private final ye[] stacks = new ye[27];
	public asf associatedChest;

	public void a(asf chest) { associatedChest = chest; }

	public int j_() { return stacks.length; }

	public ye a(int index) { return index >= 0 && index < stacks.length ? stacks[index] : null; }

	public ye a(int index, int count)
	{
		ye s = stacks[index];
		if (s == null) return null;
		if (s.b <= count)
		{
			stacks[index] = null;
			return s;
		}
		return s.a(count);
	}

	public ye a_(int index)
	{
		ye s = stacks[index];
		stacks[index] = null;
		return s;
	}

	public void a(int index, ye stack) { stacks[index] = stack; }

	public String b() { return "container.enderchest"; }

	public boolean c() { return false; }

	public int d() { return 64; }

	public void e() { }

	public boolean a(uf player) { return true; }

	public void k_() { }

	public void g() { }

	public boolean b(int index, ye stack) { return true; }
}
