// Stand-in for the host (FML for Minecraft 1.6.4), not the real class: logging to java.util.logging, one logger per channel.
package cpw.mods.fml.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FMLLog
{
	public static void log(String channel, Level level, String format, Object... args)
	{
		Logger.getLogger(channel).log(level, String.format(format, args));
	}
}
