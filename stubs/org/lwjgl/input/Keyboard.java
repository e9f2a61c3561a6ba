// Stand-in for the host (LWJGL 2), not the real class: the keyboard, reporting the keys the host holds down.
package org.lwjgl.input;

import java.util.HashSet;
import java.util.Set;

public class Keyboard
{
	public static final int KEY_RETURN = 28;
	public static final int KEY_LCONTROL = 29;
	public static final int KEY_LSHIFT = 42;
	public static final int KEY_RSHIFT = 54;
	public static final int KEY_RCONTROL = 157;

	private static final Set<Integer> held = new HashSet<Integer>();

	public static boolean isKeyDown(int key)
	{
		return held.contains(key);
	}

	public static void setKeyDown(int key, boolean down)
	{
		if (down)
		{
			held.add(key);
		}
		else
		{
			held.remove(key);
		}
	}

	/**
	 * Does nothing here, unlike LWJGL's key-repeat switch.
	 */
	public static void enableRepeatEvents(boolean enable)
	{
	}
}
