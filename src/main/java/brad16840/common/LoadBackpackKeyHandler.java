/*
 * Client-side handler for one non-repeating key binding. A key-down while a screen is open and the
 * player's bp is a vj or vv calls PacketHandler.openEditorWindow with "loadbackpack" once. A
 * private flag blocks further triggers until keyUp clears it.
 */
package brad16840.common;

import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.TickType;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.EnumSet;

import unnamed.ats;
import unnamed.atv;
import unnamed.uf;
import unnamed.vj;
import unnamed.vv;

@SideOnly(Side.CLIENT)
public class LoadBackpackKeyHandler extends KeyBindingRegistry.KeyHandler {
	private EnumSet tickTypes = EnumSet.of(TickType.CLIENT);
	private boolean alreadyTriggered = false;
	public long lastTime = 0;   
	public ats keyBinding;
	public LoadBackpackKeyHandler(ats keyBinding) { 
		super(new ats[] { keyBinding }, new boolean[] { false });
		this.keyBinding = keyBinding;
	}
	
	@Override
	public String getLabel() {
		return "BCModLoadKey";
	}

	@Override
	public void keyDown(EnumSet<TickType> types, ats kb, boolean tickEnd, boolean isRepeat) {
		// The flag is set only just before openEditorWindow and cleared only in keyUp, so holding
		// the key triggers at most once per press.
		if (alreadyTriggered) {
			return;
		}
		atv mc = atv.w();
		if (mc == null || mc.h == null) {
			return; //client not set up yet
		}
		uf player = mc.h;
		if (player.bp instanceof ContainerStack) {
			return;
		}
		// only when a screen is open
		if (mc.n == null) {
			return;
		}
		// Any other container type returns without setting the flag, so a later key-down in the
		// same press can still trigger.
		if (player.bp instanceof vj || player.bp instanceof vv) {
			alreadyTriggered = true;
			PacketHandler.openEditorWindow(null,"loadbackpack",0);
			return;
		}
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
