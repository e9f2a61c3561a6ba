// Stand-in for the host (FML for Minecraft 1.6.4), not the real class: a loaded mod.
package cpw.mods.fml.common;

public interface ModContainer
{
	String getModId();

	String getName();

	String getVersion();
}
