/*
 * Client-side key handler whose key-down does nothing. Releasing any of its keys resets the shared
 * static alreadyTriggered flag to false, and it asks only for client ticks.
 */
package brad16840.common;

import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.TickType;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumSet;

import unnamed.ats;

@SideOnly(Side.CLIENT)
public class InventoryKeyHandler extends KeyBindingRegistry.KeyHandler {

	private EnumSet tickTypes = EnumSet.of(TickType.CLIENT);
	
	/**
	 * Static and public, so one flag is shared across all instances and readable from other
	 * classes. This class only ever clears it.
	 */
	public static boolean alreadyTriggered = false;
	
	public InventoryKeyHandler(ats[] keyBindings, boolean[] repeatings) {
		super(keyBindings, repeatings);
	}

	@Override
	public String getLabel() {
		return "brad16840.key.inventory";
	}

	@Override
	public void keyDown(EnumSet<TickType> types, ats kb, boolean tickEnd, boolean isRepeat) {
		
	}

	@Override
	public void keyUp(EnumSet<TickType> types, ats kb, boolean tickEnd) {
		alreadyTriggered = false;
	}

	@Override
	public EnumSet<TickType> ticks() {
		return tickTypes;
	}

}
