// Stand-in for the host (Minecraft 1.6.4), not the real class: the item stack (item id d, size b, damage, NBT tag).
package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.stats.StatBase;

public class ye
{
	public int b;
	public int d;
	private int damage;
	private by tag;

	public ye(int id, int size, int damage)
	{
		d = id;
		b = size;
		this.damage = damage;
	}

	public ye(yc item, int size, int damage)
	{
		this(item.cv, size, damage);
	}

	public ye(yc item)
	{
		this(item, 1, 0);
	}

	public yc b()
	{
		return yc.g[d];
	}

	public int k()
	{
		return damage;
	}

	public void b(int damage)
	{
		this.damage = damage;
	}

	public boolean g()
	{
		return l() > 0;
	}

	public int l()
	{
		return b().getMaxDamage();
	}

	public int getMaxStackSize()
	{
		return b() == null ? 64 : b().getItemStackLimit();
	}

	public boolean p()
	{
		return tag != null;
	}

	public by q()
	{
		return tag;
	}

	public void d(by tag)
	{
		this.tag = tag;
	}

	public ye m()
	{
		ye copy = new ye(d, b, damage);
		if (tag != null)
			copy.tag = (by)tag.b();
		return copy;
	}

	public ye a(int amount)
	{
		ye split = new ye(d, amount, damage);
		if (tag != null)
			split.tag = (by)tag.b();
		b -= amount;
		return split;
	}

	public boolean a(ye other)
	{
		return other != null && other.d == d && other.damage == damage;
	}

	public String s()
	{
		return bkb.a(b().getUnlocalizedName() + ".name");
	}

	public List a(uf player, boolean advanced)
	{
		List lines = new ArrayList();
		lines.add(s());
		b().a(this, player, lines, advanced);
		return lines;
	}

	/**
	 * Unlike the game's stack, this does not call the item's on-created hook.
	 */
	public void a(abw world, uf player, int amount)
	{
		player.a(new StatBase("stat.craftItem." + d), amount);
	}

	/**
	 * The game prints the unlocalized name, not the id or tag.
	 */
	public String toString()
	{
		return b + "x" + d + "@" + damage + (tag == null ? "" : tag.toString());
	}
}
