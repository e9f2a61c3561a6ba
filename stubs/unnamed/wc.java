// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the one-slot
// inventory holding a crafting result; taking from it takes the whole result.
package unnamed;

public class wc implements mo
{
	private ye result;

	public wc() { }

	public int j_() { return 1; }

	public ye a(int index) { return index == 0 ? result : null; }

	public ye a(int index, int count)
	{
		ye s = result;
		result = null;
		return s;
	}

	public ye a_(int index)
	{
		ye s = result;
		result = null;
		return s;
	}

	public void a(int index, ye stack) { result = stack; }

	public String b() { return "Result"; }

	public boolean c() { return false; }

	public int d() { return 64; }

	public void e() { }

	public boolean a(uf player) { return true; }

	public void k_() { }

	public void g() { }

	public boolean b(int index, ye stack) { return true; }
}
