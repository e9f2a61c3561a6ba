// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a resource location (domain, path).
package unnamed;

public class bjo
{
	private final String domain;
	private final String path;

	public bjo(String domain, String path)
	{
		this.domain = domain;
		this.path = path;
	}

	public String getResourceDomain()
	{
		return domain;
	}

	public String getResourcePath()
	{
		return path;
	}
}
