// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a double chest, the
// upper inventory's slots followed by the lower one's.
package unnamed;

public class mn implements mo
{
	private final String name;
	private final mo upper;
	private final mo lower;

	public mn(String name, mo upper, mo lower)
	{
		this.name = name;
		this.upper = upper;
		this.lower = lower;
	}

	public int j_() { return upper.j_() + lower.j_(); }

	public ye a(int index) { return index < upper.j_() ? upper.a(index) : lower.a(index - upper.j_()); }

	public ye a(int index, int count) { return index < upper.j_() ? upper.a(index, count) : lower.a(index - upper.j_(), count); }

	public ye a_(int index) { return index < upper.j_() ? upper.a_(index) : lower.a_(index - upper.j_()); }

	public void a(int index, ye stack)
	{
		if (index < upper.j_()) upper.a(index, stack);
		else lower.a(index - upper.j_(), stack);
	}

	/**
	 * Always returns the given name here, while the game's large chest shows a half's custom name
	 * when either half has one.
	 */
	public String b() { return name; }

	public boolean c() { return false; }

	public int d() { return upper.d(); }

	public void e()
	{
		upper.e();
		lower.e();
	}

	public boolean a(uf player) { return upper.a(player) && lower.a(player); }

	public void k_()
	{
		upper.k_();
		lower.k_();
	}

	public void g()
	{
		upper.g();
		lower.g();
	}

	public boolean b(int index, ye stack) { return true; }
}
