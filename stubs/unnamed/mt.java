// Stand-in for the host (Minecraft 1.6.4), not the real class: the icon register (icon by name).
package unnamed;

import net.minecraft.util.Icon;

public interface mt
{
	Icon a(String name);
}
