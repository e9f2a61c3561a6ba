// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: calls the @ForgeSubscribe methods whose parameter accepts a posted event.
package net.minecraftforge.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus
{
	private final List<Object> targets = new ArrayList<Object>();
	private final List<Method> methods = new ArrayList<Method>();

	/**
	 * Registering a target twice doubles its calls; Forge's ignores the second.
	 */
	public void register(Object target)
	{
		for (Method m : target.getClass().getMethods())
		{
			if (m.isAnnotationPresent(ForgeSubscribe.class) && m.getParameterTypes().length == 1)
			{
				targets.add(target);
				methods.add(m);
			}
		}
	}

	public void post(Event event)
	{
		for (int k = 0; k < methods.size(); k++)
		{
			Method m = methods.get(k);
			if (!m.getParameterTypes()[0].isInstance(event))
			{
				continue;
			}
			host.Host.invoke(m, targets.get(k), event);
		}
	}
}
