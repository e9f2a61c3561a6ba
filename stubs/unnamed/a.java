// Stand-in for the host (Minecraft 1.6.4), not the real class: chat formatting codes; i is the italic code.
package unnamed;

public enum a
{
	i("\u00a7o");

	private final String code;

	a(String code)
	{
		this.code = code;
	}

	public String toString()
	{
		return code;
	}
}
