// Stand-in for the host (Minecraft 1.6.4), not the real class: the item and the item table.
// Id rule: yc(id) puts the item at g[id] and its id cv is id itself (the real game adds 256; nothing in this tree
// shows that offset, and UnknownItem/UniqueItem and the block items pass the id they want). Ids below 256 hold the
// block items (zh) that every aqz block makes; a later item at a taken id replaces the earlier one.
package unnamed;

import java.util.List;

import net.minecraft.util.Icon;

public class yc
{
	public static yc[] g = new yc[32000];
	public static yc P;
	public static yc W;
	public static yc bb;
	public static yc t;
	public static yc v;
	public static yc z;

	public int cv;
	public Icon cz;
	protected int maxStackSize = 64;
	protected int maxDamage;
	protected yc containerItem;
	private ww creativeTab;
	private String name;

	static
	{
		new yc(280).b("stick").setCreativeTab(ww.a[1]);
		// The crafting stat items: which game items they are is not known, so they carry their field names.
		P = new yc(409).b("P").setCreativeTab(ww.a[1]);
		W = new yc(410).b("W").setCreativeTab(ww.a[1]);
		bb = new yc(411).b("bb").setCreativeTab(ww.a[1]);
		t = new yc(412).b("t").setCreativeTab(ww.a[1]);
		v = new yc(413).b("v").setCreativeTab(ww.a[1]);
		z = new yc(414).b("z").setCreativeTab(ww.a[1]);
		// Loading the blocks makes their block items.
		aqz.s.getClass();
	}

	public yc(int id)
	{
		cv = id;
		g[id] = this;
	}

	public yc b(String name)
	{
		this.name = name;
		return this;
	}

	public String getUnlocalizedName()
	{
		return "item." + name;
	}

	public yc setCreativeTab(ww tab)
	{
		creativeTab = tab;
		return this;
	}

	public ww[] getCreativeTabs()
	{
		return new ww[] { creativeTab };
	}

	public void a(int id, ww tab, List list)
	{
		list.add(new ye(id, 1, 0));
	}

	public int getItemStackLimit()
	{
		return maxStackSize;
	}

	public int getMaxDamage()
	{
		return maxDamage;
	}

	public void a(mt register)
	{
		cz = register.a(name);
	}

	public ye a(ye stack, abw world, uf player)
	{
		return stack;
	}

	public void a(ye stack, uf player, List lines, boolean advanced)
	{
	}

	public boolean onItemUseFirst(ye stack, uf player, abw world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
	{
		return false;
	}

	public boolean u()
	{
		return containerItem != null;
	}

	public ye getContainerItemStack(ye stack)
	{
		return containerItem == null ? null : new ye(containerItem);
	}

	public boolean j(ye stack)
	{
		return true;
	}
}
