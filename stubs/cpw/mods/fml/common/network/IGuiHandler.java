// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: makes a mod's GUI elements for uf.openGui.
package cpw.mods.fml.common.network;

import unnamed.abw;
import unnamed.uf;

public interface IGuiHandler
{
	Object getServerGuiElement(int id, uf player, abw world, int x, int y, int z);

	Object getClientGuiElement(int id, uf player, abw world, int x, int y, int z);
}
