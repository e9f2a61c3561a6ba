// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: world saved data, kept by abw under its name.
package unnamed;

public abstract class all
{
	public final String mapName;
	private boolean dirty;

	public all(String name)
	{
		mapName = name;
	}

	public abstract void a(by tag);

	public abstract void b(by tag);

	public void c()
	{
		dirty = true;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
}
