// Stand-in for the host (Minecraft 1.6.4), not the real class: the achievement list. f is awarded for opening the
// inventory; the others for crafting the items gui/CraftingContainer names; they carry their field names.
package unnamed;

import net.minecraft.stats.StatBase;

public class kp
{
	public static StatBase f = new StatBase("kp.f");
	public static StatBase h = new StatBase("kp.h");
	public static StatBase i = new StatBase("kp.i");
	public static StatBase j = new StatBase("kp.j");
	public static StatBase l = new StatBase("kp.l");
	public static StatBase m = new StatBase("kp.m");
	public static StatBase n = new StatBase("kp.n");
	public static StatBase o = new StatBase("kp.o");
	public static StatBase r = new StatBase("kp.r");
	public static StatBase D = new StatBase("kp.D");
	public static StatBase F = new StatBase("kp.F");
}
