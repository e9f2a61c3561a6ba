// Stand-in for the host (Minecraft 1.6.4), not the real class: the creative-inventory tabs (a[0] blocks, a[1] items,
// g search, m player inventory).
package unnamed;

public class ww
{
	/**
	 * Four tabs here; Minecraft has twelve.
	 */
	public static ww[] a = new ww[4];
	public static ww g;
	public static ww m;

	static
	{
		new ww(0, "blocks", 1);
		new ww(1, "items", 280);
		g = new ww(2, "search", 58);
		m = new ww(3, "inventory", 54);
	}

	private final int index;
	private final String label;
	private final int iconItemId;

	public ww(int index, String label, int iconItemId)
	{
		this.index = index;
		this.label = label;
		this.iconItemId = iconItemId;
		a[index] = this;
	}

	public int a()
	{
		return index;
	}

	public String c()
	{
		return "itemGroup." + label;
	}

	public ye getIconItemStack()
	{
		return new ye(iconItemId, 1, 0);
	}
}
