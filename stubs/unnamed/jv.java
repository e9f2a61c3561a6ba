// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the server's player.
package unnamed;

public class jv extends uf
{
	public final GameModeManager c = new GameModeManager();

	public jv(abw world, String name)
	{
		super(world, name);
	}

	public void setGameType(ace type)
	{
		c.type = type;
	}

	public static class GameModeManager
	{
		private ace type = ace.SURVIVAL;

		public ace b()
		{
			return type;
		}
	}
}
