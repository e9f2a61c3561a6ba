// Stand-in for the host (Minecraft 1.6.4), not the real class: translation. Keys come from every
// assets/<domain>/lang/en_US.lang on the class path (key=value lines); an unknown key stands for itself.
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads only en_US lang files, while the game follows the chosen language and resource packs.
 */
public class bkb
{
	private static Map<String, String> translations;

	public static String a(String key)
	{
		String value = translations().get(key);
		return value == null ? key : value;
	}

	public static String a(String key, Object... args)
	{
		// A bad format string throws here, whereas the game's translation returns a format error
		// text instead.
		return String.format(a(key), args);
	}

	private static synchronized Map<String, String> translations()
	{
		if (translations == null)
		{
			translations = new HashMap<String, String>();
			try
			{
				Enumeration<URL> roots = bkb.class.getClassLoader().getResources("assets");
				while (roots.hasMoreElements())
				{
					URL root = roots.nextElement();
					if (root.getProtocol().equals("file"))
						readDirectory(new File(root.toURI()));
					else if (root.getProtocol().equals("jar"))
						readJar(((JarURLConnection)root.openConnection()).getJarFile());
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException("cannot read the lang files", e);
			}
		}
		return translations;
	}

	private static void readDirectory(File assets) throws IOException
	{
		File[] domains = assets.listFiles();
		if (domains == null)
			return;
		for (File domain : domains)
		{
			File lang = new File(domain, "lang/en_US.lang");
			if (lang.isFile())
				read(new FileInputStream(lang));
		}
	}

	private static void readJar(JarFile jar) throws IOException
	{
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements())
		{
			JarEntry entry = entries.nextElement();
			if (entry.getName().matches("assets/[^/]+/lang/en_US\\.lang"))
				read(jar.getInputStream(entry));
		}
	}

	private static void read(InputStream stream) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				int equals = line.indexOf('=');
				if (equals > 0 && !line.startsWith("#"))
					translations.put(line.substring(0, equals), line.substring(equals + 1));
			}
		}
		finally
		{
			reader.close();
		}
	}
}
