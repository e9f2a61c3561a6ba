// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: an ender chest's tile
// entity (its contents are each player's wb).
package unnamed;

public class asf extends asp
{
}
