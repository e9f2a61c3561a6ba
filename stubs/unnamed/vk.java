// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a crafting grid of
// width x height; every change is reported to the container given (which may be null).
package unnamed;

public class vk implements mo
{
	private final ye[] stacks;
	private final int width;
	private final uy eventHandler;

	public vk(uy eventHandler, int width, int height)
	{
		this.eventHandler = eventHandler;
		this.width = width;
		stacks = new ye[width * height];
	}

	private void changed()
	{
		if (eventHandler != null) eventHandler.a(this);
	}

	/**
	 * Stack at (column, row); null outside the grid.
	 */
	public ye b(int col, int row)
	{
		if (col < 0 || col >= width) return null;
		return a(col + row * width);
	}

	public int j_() { return stacks.length; }

	public ye a(int index) { return index >= 0 && index < stacks.length ? stacks[index] : null; }

	public ye a(int index, int count)
	{
		ye s = stacks[index];
		if (s == null) return null;
		ye taken;
		if (s.b <= count)
		{
			stacks[index] = null;
			taken = s;
		}
		else taken = s.a(count);
		changed();
		return taken;
	}

	public ye a_(int index)
	{
		ye s = stacks[index];
		stacks[index] = null;
		return s;
	}

	public void a(int index, ye stack)
	{
		stacks[index] = stack;
		changed();
	}

	public String b() { return "container.crafting"; }

	public boolean c() { return false; }

	public int d() { return 64; }

	public void e() { }

	public boolean a(uf player) { return true; }

	public void k_() { }

	public void g() { }

	public boolean b(int index, ye stack) { return true; }
}
