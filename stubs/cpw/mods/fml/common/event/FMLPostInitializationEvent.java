// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a lifecycle event.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent
{
}
