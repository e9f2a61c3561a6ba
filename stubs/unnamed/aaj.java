// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: a shapeless recipe:
// every stack in the grid uses up one input, and no input may be left over; an input of damage
// 32767 matches any damage.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class aaj implements aah
{
	public List b;
	private final ye output;

	public aaj(ye output, List inputs)
	{
		this.output = output;
		b = inputs;
	}

	public boolean a(vk grid, abw world)
	{
		List<ye> left = new ArrayList<ye>(b);
		for (int n = 0; n < grid.j_(); n++)
		{
			ye found = grid.a(n);
			if (found == null) continue;
			ye match = null;
			for (ye wanted : left)
			{
				if (wanted.d == found.d && (wanted.k() == 32767 || wanted.k() == found.k()))
				{
					match = wanted;
					break;
				}
			}
			if (match == null) return false;
			left.remove(match);
		}
		return left.isEmpty();
	}

	public ye a(vk grid)
	{
		ye out = b();
		return out == null ? null : out.m();
	}

	public int a() { return b.size(); }

	public ye b() { return output; }
}
