// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a network player (unnamed.uf implements it).
package cpw.mods.fml.common.network;

public interface Player
{
}
