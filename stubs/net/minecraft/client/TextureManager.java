// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the texture manager (loads, draws nothing).
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import unnamed.bjo;

public class TextureManager
{
	public void a(bjo texture)
	{
		String path = "assets/" + texture.getResourceDomain() + "/" + texture.getResourcePath();
		try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream(path))
		{
			// A missing file throws here; vanilla binds its missing texture instead.
			if (in == null)
			{
				throw new IllegalStateException("missing texture " + path);
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
