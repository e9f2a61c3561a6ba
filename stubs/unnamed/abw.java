// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a world: block ids and tile entities by
// position, and saved data (the server's in dataDir/<name>.dat, a client's in memory only).
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeDirection;

public class abw
{
	public boolean I;
	private final File dataDir;
	private final Map<List<Integer>, Integer> blocks = new HashMap<List<Integer>, Integer>();
	private final Map<List<Integer>, asp> tileEntities = new HashMap<List<Integer>, asp>();
	private final Map<String, all> data = new HashMap<String, all>();

	/** A client world (remote) when dataDir is null. */
	public abw(File dataDir)
	{
		this.dataDir = dataDir;
		I = dataDir == null;
	}

	private static List<Integer> pos(int x, int y, int z)
	{
		return Arrays.asList(x, y, z);
	}

	public int a(int x, int y, int z)
	{
		return blocks.getOrDefault(pos(x, y, z), 0);
	}

	public asp r(int x, int y, int z)
	{
		return tileEntities.get(pos(x, y, z));
	}

	public boolean u(int x, int y, int z)
	{
		aqz block = aqz.s[a(x, y, z)];
		return block != null && block.isOpaqueCube();
	}

	public boolean isBlockSolidOnSide(int x, int y, int z, ForgeDirection side)
	{
		// Ignores the side, unlike Forge, where slabs or stairs are solid on some sides only.
		return u(x, y, z);
	}

	/** Sets the block (0 = none) with the tile entity that the block makes. */
	public void setBlock(int x, int y, int z, int id)
	{
		blocks.remove(pos(x, y, z));
		tileEntities.remove(pos(x, y, z));
		if (id == 0)
		{
			return;
		}
		blocks.put(pos(x, y, z), id);
		asp entity = aqz.s[id].createTileEntity();
		if (entity != null)
		{
			setTileEntity(x, y, z, entity);
		}
	}

	public void setTileEntity(int x, int y, int z, asp entity)
	{
		tileEntities.put(pos(x, y, z), entity);
	}

	/** The block ids by position (x, y, z). */
	public Map<List<Integer>, Integer> getBlocks()
	{
		return blocks;
	}

	public all a(Class<?> type, String name)
	{
		all d = data.get(name);
		if (d != null || dataDir == null)
		{
			return d;
		}
		File file = new File(dataDir, name + ".dat");
		if (!file.exists())
		{
			return null;
		}
		try
		{
			d = (all) type.getConstructor(String.class).newInstance(name);
			d.a(ci.a(Files.readAllBytes(file.toPath())));
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		data.put(name, d);
		return d;
	}

	public void a(String name, all d)
	{
		data.put(name, d);
	}

	/** Server only: writes every dirty saved data to dataDir/<name>.dat. */
	public void saveData()
	{
		for (Map.Entry<String, all> entry : data.entrySet())
		{
			all d = entry.getValue();
			if (!d.isDirty())
			{
				continue;
			}
			by tag = new by();
			d.b(tag);
			try
			{
				dataDir.mkdirs();
				Files.write(new File(dataDir, entry.getKey() + ".dat").toPath(), ci.a(tag));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			d.setDirty(false);
		}
	}
}
