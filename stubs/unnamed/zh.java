// Stand-in for the host (Minecraft 1.6.4), not the real class: the block item, at the same id as its block.
package unnamed;

public class zh extends yc
{
	private final int blockId;

	public zh(int blockId)
	{
		super(blockId);
		this.blockId = blockId;
	}

	public int g()
	{
		return blockId;
	}

	public String getUnlocalizedName()
	{
		return aqz.s[blockId].getUnlocalizedName();
	}
}
