// Stand-in for the host (Minecraft 1.6.4 / FML / Forge), not the real class: the README's start (loads Common, opens a player's inventory screen).
package host;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.client.gui.inventory.GuiContainer;

import unnamed.we;
import unnamed.ye;

public class Example
{
	public static void main(String[] args) throws Exception
	{
		File dir = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("bcmod-example").toFile();
		Host host = Host.start(dir, Common.class);
		Connection player = host.join("Player");
		player.client(() -> PacketHandler.openItemOnServer("inventory"));
		host.pump();
		
		System.out.println("Screen: " + (player.mc.n == null ? "none" : player.mc.n.getClass().getSimpleName()));
		if (player.mc.n instanceof GuiContainer && ((GuiContainer) player.mc.n).inventorySlots instanceof ContainerStack)
		{
			ContainerStack container = (ContainerStack) ((GuiContainer) player.mc.n).inventorySlots;
			for (int i = 0; i < container.stacks.length; i++)
			{
				StackableContainer pane = container.getContainer(i);
				System.out.println("Stack " + i + ": " + (pane == null ? "empty" : pane.getClass().getSimpleName()
						+ " " + pane.guiWidth + "x" + pane.guiHeight + ", panes in the stack: " + container.stacks[i].size()));
				for (we slot : container.inventorySlots)
				{
					if (pane == null || container.getOwner(slot.slotNumber) != pane)
						continue;
					ye stack = slot.d();
					System.out.println("  slot " + slot.slotNumber + " (inventory index " + slot.getSlotIndex() + ") at "
							+ slot.h + "," + slot.i + ": " + (stack == null ? "empty" : stack));
				}
			}
		}
		host.stop();
	}
}
