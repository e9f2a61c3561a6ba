// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: an inventory.
package unnamed;

public interface mo
{
	int j_();
	ye a(int index);
	ye a(int index, int count);
	ye a_(int index);
	void a(int index, ye stack);
	String b();
	boolean c();
	int d();
	void e();
	boolean a(uf player);
	void k_();
	void g();
	boolean b(int index, ye stack);
}
