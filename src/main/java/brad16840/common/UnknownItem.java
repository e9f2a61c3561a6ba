/*
 * Lets a stack keep an item id that has no entry in yc.g, and restores the real item later. wrap
 * builds a stack of Common.unknownItem and stores the requested id in a new tag, or builds a
 * normal stack when the id is registered. getId reads that stored id back, or falls back to the
 * stack's own id field. unwrap runs on right click: it calls wrap again and copies the original
 * tag and stack size onto the result.
 */
package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import unnamed.abw;
import unnamed.by;
import unnamed.cf;
import unnamed.mt;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

// Stand-in item used in place of items whose id isn't registered; the real
// id is kept in the stack's NBT and the item is unwrapped again on right click
public class UnknownItem extends yc
{
	public String unlocalizedName;
	
	public UnknownItem(String name, int id)
	{
		super(id);
		unlocalizedName = name;
    	b(name);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void a(mt reg)
    {
		this.cz = reg.a("bcmod:" + unlocalizedName);
    }
	
	public static ye wrap(int id, int damage)
	{
		if (yc.g[id] == null)
		{
			// Damage is kept on the wrapper stack and the size is always 1; unwrap copies the real
			// size over afterwards.
			ye stack = new ye(Common.unknownItem, 1, damage);
			by tag = new by();
			UniqueItem.setNBTId(tag, id);
			stack.d(tag);
			return stack;
		}
		return new ye(id, 1, damage);
	}
	
	public static int getId(ye item)
	{
		if (item == null)
			return 0;
		if (item.b() instanceof UnknownItem)
		{
			by tag = item.q();
			// The stored id is only used when the tag's "id" entry is of type cf; any other tag
			// falls through to the wrapper's own id.
			if (tag != null && tag.b("id") && tag.a("id") instanceof cf)
				return tag.e("id");
		}
		return item.d;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void a(ye item, uf player, List list, boolean advanced)
    {
		int id = getId(item);
		
		// This matches when getId found no usable stored id, so a bare wrapper gets the generic
		// tooltip instead of the id and damage.
		if (id == Common.unknownItem.cv)
			new Translatable("tooltip.unknownitem.item").addTo(list);
		else
			new Translatable("tooltip.unknownitem.proxy", id, item.k()).addTo(list);
    }
	
	public static ye unwrap(ye item)
	{
		// If the id is still unregistered, wrap returns another wrapper, so right clicking leaves
		// the item wrapped.
		ye unwrapped = wrap(getId(item), item.k());
		// The original tag replaces the fresh one, so the stored id and any other data survive.
		unwrapped.d(item.q());
		unwrapped.b = item.b;
		return unwrapped;
	}
	
	@Override
	public ye a(ye item, abw world, uf player)
	{
		return unwrap(item);
	}
}
