// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a crafting recipe.
package unnamed;

public interface aah
{
	boolean a(vk grid, abw world);
	ye a(vk grid);
	int a();
	ye b();
}
