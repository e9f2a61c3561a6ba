// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: which side runs now (set by host.Host).
package cpw.mods.fml.common;

import cpw.mods.fml.relauncher.Side;

public class FMLCommonHandler
{
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
	private Side effectiveSide = Side.CLIENT;

	public static FMLCommonHandler instance()
	{
		return INSTANCE;
	}

	/**
	 * Unlike FML, not worked out from the thread.
	 */
	public Side getEffectiveSide()
	{
		return effectiveSide;
	}

	/** The physical side: the stand-in is an integrated client + server. */
	public Side getSide()
	{
		return Side.CLIENT;
	}

	public void setEffectiveSide(Side side)
	{
		effectiveSide = side;
	}
}
