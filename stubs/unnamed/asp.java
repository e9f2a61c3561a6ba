// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a tile entity.
package unnamed;

public class asp
{
}
