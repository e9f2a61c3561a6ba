// Stand-in for the host (Minecraft 1.6.4), not the real class: the game type. d is the mode in which
// PacketHandler refuses the editors; SURVIVAL is the plain mode players start in.
package unnamed;

public enum ace
{
	SURVIVAL,
	d
}
