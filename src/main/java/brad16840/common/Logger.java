/*
 * Keeps the last few translated messages for the client text overlay and copies each new one to
 * the FML log. log stores messages in the static parallel lists messages and times, which must
 * stay equal in length, and onRenderGameOverlay, reached once register has put an instance on the
 * Forge event bus, adds each live message to the overlay's left-hand lines.
 */
package brad16840.common;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.EventPriority;
import net.minecraftforge.event.ForgeSubscribe;

import unnamed.atv;

public class Logger
{
	public static java.util.logging.Logger logger = java.util.logging.Logger.getLogger("BCMod.Log");
	public static ArrayList<String> messages = new ArrayList<String>();
	public static ArrayList<Integer> times = new ArrayList<Integer>();
	public static int messageTimeout = 150;
	public static int maxMessages = 6;
	
	private static boolean registered = false;
	
	public static void register()
	{
		if (registered)
		{
			return;
		}
		
		if (FMLCommonHandler.instance().getEffectiveSide() != Side.CLIENT)
		{
			return;
		}
		
		MinecraftForge.EVENT_BUS.register(new Logger());
		registered = true;
	}
		
	public static void clear()
	{
		messages.clear();
		times.clear();
	}
	
	public static void log(Translatable translatable)
	{
		String message = translatable.translate();
		int counter = atv.w().r.c();
		
		// A repeat of the newest message, while that one is negative or within messageTimeout of
		// its counter, is not stored or logged again; its time is reset to -10 instead.
		if (messages.size() > 0 && messages.get(messages.size() - 1).equals(message) &&
													(times.get(times.size() - 1) < 0 || counter - times.get(times.size() - 1) < messageTimeout))
		{
			times.set(messages.size() - 1, -10);
			return;
		}
					
		messages.add(message);
		if (messages.size() > maxMessages)
		{
			messages.remove(0);
			times.remove(0);
		}
				
		times.add(counter);
		
		internalLog(message);
	}
	
	public static void internalLog(String message)
	{
		FMLLog.log("bcmod", Level.INFO, "[BCMod.Log] %s", message);
	}

	public void add(List list, String message)
	{
		// Two backslashes in a row become one literal backslash, and a backslash followed by n
		// starts a new list entry; e.g. a\nb gives the entries a and b.
		String strings[] = message.split("\\\\\\\\");
		String line = "";
		String split = "";
		for(String string: strings)
		{
			String lineParts[] = string.split("\\\\n");
			
 			line += split + lineParts[0];
 			split = "\\";
			if (lineParts.length > 1)
			{
				for(int a = 1; a < lineParts.length; a++)
				{
					list.add(line);
					line = lineParts[a];
				}
			}
		}
		list.add(line);
	}

	@ForgeSubscribe(priority=EventPriority.NORMAL)
	public void onRenderGameOverlay(RenderGameOverlayEvent event)
	{
		if (event.type == RenderGameOverlayEvent.ElementType.TEXT && event instanceof RenderGameOverlayEvent.Text)
		{
			int counter = atv.w().r.c();
			
			if (messages.size() < 1)
			{
				return;
			}

			for (int a = 0; a < messages.size(); a++)
			{
				int t = times.get(a);
				// A negative time marks a just-repeated message: it is added twice and its time
				// rises by one per render; at -1 it becomes counter - 10, after which the message
				// shows while counter - t is under messageTimeout or atv.w().u.ab is true.
				if (t < 0)
				{
					if (t + 1 >= 0)
					{
						t = counter - 11;
					}
					times.set(a, t + 1);
					add(((RenderGameOverlayEvent.Text)event).left, messages.get(a));
					add(((RenderGameOverlayEvent.Text)event).left, messages.get(a));
				}
				else if (counter - t < messageTimeout || atv.w().u.ab)
				{
					add(((RenderGameOverlayEvent.Text)event).left, messages.get(a));
				}
			}
		}
	}
}
