// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: posted while the HUD draws an element.
package net.minecraftforge.client.event;

import java.util.ArrayList;

import net.minecraftforge.event.Event;

public class RenderGameOverlayEvent extends Event
{
	public final ElementType type;

	public RenderGameOverlayEvent(ElementType type)
	{
		this.type = type;
	}

	public static enum ElementType
	{
		TEXT
	}

	/** The HUD's text: handlers add lines to left. */
	public static class Text extends RenderGameOverlayEvent
	{
		/**
		 * Unlike Forge's, there is no right list.
		 */
		public final ArrayList<String> left = new ArrayList<String>();

		public Text()
		{
			super(ElementType.TEXT);
		}
	}
}
