// Stand-in for the host (Minecraft 1.6.4 / FML / Forge): the plain slot-array behaviour that the
// stand-in's inventories share; each names itself and supplies its array.
package host;

import unnamed.mo;
import unnamed.uf;
import unnamed.ye;

public interface ArrayInventory extends mo
{
	ye[] slots();

	default int j_() { return slots().length; }

	default ye a(int index) { return index >= 0 && index < slots().length ? slots()[index] : null; }

	default ye a(int index, int count)
	{
		ye s = slots()[index];
		if (s == null) return null;
		ye taken = s;
		if (s.b <= count) slots()[index] = null;
		else taken = s.a(count);
		e();
		return taken;
	}

	default ye a_(int index)
	{
		ye s = slots()[index];
		slots()[index] = null;
		return s;
	}

	default void a(int index, ye stack)
	{
		slots()[index] = stack;
		e();
	}

	default boolean c() { return false; }

	default int d() { return 64; }

	default void e() { }

	default boolean a(uf player) { return true; }

	default void k_() { }

	default void g() { }

	default boolean b(int index, ye stack) { return true; }
}
