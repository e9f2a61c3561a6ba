// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a connection's network manager (no members are used).
package unnamed;

public class cm
{
}
