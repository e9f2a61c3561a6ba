// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the game client (Minecraft).
package unnamed;

import net.minecraft.client.GameSettings;
import net.minecraft.client.IngameGui;
import net.minecraft.client.PlayerController;
import net.minecraft.client.TextureManager;
import net.minecraft.client.gui.GuiScreen;

public class atv
{
	private static atv current;
	public static long timeOffset;

	public uf h;
	public abw theWorld;
	public GuiScreen n;
	public TextureManager N = new TextureManager();
	public IngameGui r = new IngameGui();
	public GameSettings u = new GameSettings();
	public avi fontRenderer = new avi();
	public PlayerController playerController = new PlayerController();

	public atv(uf player, abw world)
	{
		h = player;
		theWorld = world;
	}

	public static atv w()
	{
		return current;
	}

	public static void setCurrent(atv mc)
	{
		current = mc;
	}

	public static long F()
	{
		return System.currentTimeMillis() + timeOffset;
	}

	public void displayGuiScreen(GuiScreen screen)
	{
		if (n != null)
		{
			n.onGuiClosed();
		}
		n = screen;
		if (screen != null)
		{
			// Every screen gets a fixed 427x240 size here, where the game takes it from the
			// window's scaled resolution.
			screen.setWorldAndResolution(this, 427, 240);
		}
	}
}
