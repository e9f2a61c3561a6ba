// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a key binding.
package unnamed;

public class ats
{
	public String description;
	public int d;

	public ats(String description, int keyCode)
	{
		this.description = description;
		d = keyCode;
	}
}
