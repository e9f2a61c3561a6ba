// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a crafting grid of
// width x height; every change is reported to the container given (which may be null).
package unnamed;

import host.ArrayInventory;

public class vk implements ArrayInventory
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

	public void e()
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

	public ye[] slots() { return stacks; }

	public String b() { return "container.crafting"; }
}
