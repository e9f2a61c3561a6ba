// Stand-in for the host (Minecraft 1.6.4), not the real class: the block and the block table. Each block makes its
// block item (zh) at the same id, and says whether it is a solid full cube and which tile entity it holds.
package unnamed;

import java.util.function.Supplier;

public class aqz
{
	public static aqz[] s = new aqz[4096];
	public static aqz az;
	public static aqz aD;
	public static aqz bX;
	public static aqz as;
	public static aqz aG;
	public static aqz bJ;

	public int cF;
	private final String name;
	private final boolean opaque;
	private final Supplier<asp> tileEntity;

	static
	{
		new aqz(1, "stone", true, null);
		new aqz(4, "cobblestone", true, null);
		new aqz(5, "planks", true, null);
		new aqz(7, "bedrock", true, null);
		new aqz(9, "water", false, null);
		az = new aqz(54, "chest", false, ary::new);
		aD = new aqz(58, "crafting_table", true, null);
		bX = new aqz(130, "ender_chest", false, asf::new);
		// The crafting stat blocks: which game blocks they are is not known, so they carry their field names.
		as = new aqz(200, "as", true, null);
		aG = new aqz(201, "aG", true, null);
		bJ = new aqz(202, "bJ", true, null);
	}

	public aqz(int id, String name, boolean opaque, Supplier<asp> tileEntity)
	{
		cF = id;
		this.name = name;
		this.opaque = opaque;
		this.tileEntity = tileEntity;
		// Overwrites a taken id, where the game throws on an occupied slot.
		s[id] = this;
		new zh(id).setCreativeTab(ww.a[0]);
	}

	public String getUnlocalizedName()
	{
		return "tile." + name;
	}

	public boolean isOpaqueCube()
	{
		return opaque;
	}

	public asp createTileEntity()
	{
		return tileEntity == null ? null : tileEntity.get();
	}
}
