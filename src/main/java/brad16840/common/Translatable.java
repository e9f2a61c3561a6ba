/*
 * Holds a translation key with arguments, which may themselves be Translatable, and turns it into
 * text or moves it across the network. translate resolves nested arguments first; write tags each
 * argument so read can rebuild the same types, and log, send and logOrSend choose between the FML
 * log, Logger's overlay list and PacketHandler according to player and player.q.I.
 */
package brad16840.common;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.bkb;
import unnamed.uf;

public class Translatable implements CustomPacket.Serializable
{
	public String unlocalized;
	public Object[] args;
	public boolean toLowerCase = false;
	
	public Translatable(String unlocalized, Object... args)
	{
		this.unlocalized = unlocalized;
		this.args = args;
	}
	
	public Translatable setToLowerCase(boolean b)
	{
		toLowerCase = b;
		return this;
	}
	
	public String translate()
	{
		if (unlocalized.isEmpty())
		{
			return "";
		}
		
		Object params[] = new Object[args.length];
		
		for(int a = 0; a < args.length; a++)
		{
        	if (args[a] instanceof Translatable)
        	{
        		params[a] = ((Translatable)args[a]).translate();
        	}
        	else
        	{
        		params[a] = args[a];
        	}
		}
		
    	// On the server the key is not localized; key x.y with arguments 3 and "z" gives
    	// Translation(x.y: 3, z).
    	if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER)
    	{
    		String string = "Translation(" + unlocalized;
    		if (params.length > 0)
    		{
    			string += ": ";
    			String split = "";
    			for(Object param: params)
    			{
    				string += split + param.toString();
    				split = ", ";
    			}
    		}
    		string += ")";
    		
			return string;
    	}
		
		// toLowerCase applies only on this client path.
		String string = bkb.a(unlocalized, params);
		if (toLowerCase)
		{
			string = string.toLowerCase();
		}
		return string;
	}
	
	public static Translatable read(CustomPacket.CustomPacketReader packet) throws IOException
	{
		// A false leading boolean encodes a missing Translatable, returned as null.
		if (!packet.readBoolean())
		{
			return null;
		}
		
		String unlocalized = packet.readString();
		int count = packet.readInt();
		if (count < 0)
		{
			throw new IOException("Invalid argument count: " + count);
		}
		ArrayList<Object> args = new ArrayList<Object>();
		
		for(int a = 0; a < count; a++)
		{
			Object arg = null;
			// Tags match those in write: 0 nested Translatable, 1 String, 2 Integer, 3 Double, 4
			// Boolean; any other tag leaves the argument null.
			switch(packet.readInt())
			{
			case 0:
				arg = read(packet);
				break;
			case 1:
				arg = packet.readString();
				break;
			case 2:
				arg = packet.readInt();
				break;
			case 3:
				arg = packet.readDouble();
				break;
			case 4:
				arg = packet.readBoolean();
				break;
			}	
			args.add(arg);
		}
		
		return new Translatable(unlocalized, args.toArray());
	}
	
	@Override
	public void write(CustomPacket packet) throws IOException
	{
		// toLowerCase is not written, so an instance rebuilt by read starts with it false.
		packet.write(unlocalized);
		packet.write(args.length);
		
		for(Object arg: args)
		{
			if (arg instanceof Translatable)
			{
				packet.write(0).write((Translatable)arg);
			}
			else if (arg instanceof String)
			{
				packet.write(1).write((String)arg);
			}
			else if (arg instanceof Integer)
			{
				packet.write(2).write(((Integer)arg).intValue());
			}
			else if (arg instanceof Double)
			{
				packet.write(3).write(((Double)arg).doubleValue());
			}
			else if (arg instanceof Boolean)
			{
				packet.write(4).write(((Boolean)arg).booleanValue());
			}
			else
			{
				// Any other argument, null included, is sent as an unknown tag and read back as null.
				packet.write(-1);
			}
		}
	}
	
	public void log(uf player)
	{
		// With a non-null player whose q.I is false the text only goes to the FML log; otherwise,
		// including for a null player, Logger.log also queues it for the overlay.
		if (player != null && !player.q.I)
		{
			Logger.internalLog(translate());
		}
		else
		{
			Logger.log(this);
		}
	}
	
	public void send(uf player)
	{
		// player must be non-null; when player.q.I is true nothing is logged or sent.
		if (player.q.I)
		{
			return;
		}
		
		Logger.internalLog(translate());
		
		PacketHandler.sendLogToPlayer(player, this);
	}
	
	public void logOrSend(uf player)
	{
		if (player != null && !player.q.I)
		{
			send(player);
		}
		else
		{
			log(player);
		}
	}
	
	public void addTo(List list)
	{
		// Splits lines the same way as Logger.add.
		String message = translate();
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
}
