// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the mod class annotation, read by host.Host.start.
package cpw.mods.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod
{
	String modid();
	String name() default "";
	String version() default "";

	/** A static field that receives the mod's instance. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Instance
	{
		String value() default "";
	}

	/** A method taking one lifecycle event, called when that event fires. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface EventHandler
	{
	}
}
