// Stand-in for the host (LWJGL 2), not the real class: OpenGL 1.1 calls that draw nothing.
package org.lwjgl.opengl;

public class GL11
{
	public static final int GL_SRC_ALPHA = 0x0302;
	public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
	public static final int GL_LIGHTING = 0x0B50;
	public static final int GL_BLEND = 0x0BE2;
	public static final int GL_SCISSOR_TEST = 0x0C11;

	public static void glBlendFunc(int src, int dst)
	{
	}

	public static void glColor3f(float red, float green, float blue)
	{
	}

	public static void glColor4f(float red, float green, float blue, float alpha)
	{
	}

	public static void glDisable(int cap)
	{
	}

	public static void glEnable(int cap)
	{
	}

	public static void glScissor(int x, int y, int width, int height)
	{
	}
}
