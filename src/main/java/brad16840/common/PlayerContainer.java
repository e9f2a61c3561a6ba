/*
 * Shows 36 cells of a uc inventory in a stackable container and opens items from it on
 * right-click. initContainer adds three rows of nine for indices 9 to 35, then the hotbar row for
 * indices 0 to 8. customRightClick saves all inventories, then either opens an OpenableItem's
 * container or, for the item whose g() equals aqw.aD.cF, adds a new CraftingContainer. Closing
 * passes each UpdatableItem to updateItemStack.
 */
package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

import unnamed.aqw;
import unnamed.bjl;
import unnamed.bjy;
import unnamed.ko;
import unnamed.uc;
import unnamed.ue;
import unnamed.yd;
import unnamed.zg;

public class PlayerContainer extends StackableContainer {
	private static final bjl texture = new bjl("brad16840", "textures/gui/player.png");	
	private uc inventory;

	public PlayerContainer(uc inventory) {
		super(176, 100);
		this.inventory = inventory;
		inventory.d.a(ko.f, 1);
	}

	@Override
	public String getId() {
		return "none";
	}

	@Override
	public boolean initContainer(ue player) {
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 9; ++j) {
				// Index j + i * 9 + 9 skips the first nine; e.g. i 2, j 8 is index 35 at x 152, y
				// 54.
				addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_NOT_HOTBAR, new ContainerSlot(inventory, j + i * 9 + 9, 8 + j * 18, 18 + i * 18));
			}
		}

		for (int i = 0; i < 9; ++i) {
			// Indices 0 to 8 sit in their own row at y 76, below the three main rows.
			addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_HOTBAR, new ContainerSlot(inventory, i, 8 + i * 18, 76));
		}
		return true;
	}

	@Override
	public boolean static_refreshInventories(ue player, ArrayList<StackableContainer> containers) { return true; }

	@Override
	public void static_saveInventories(ue player, ArrayList<StackableContainer> containers) {}

	@Override
	public int getSlotCount() { return 36; }

	@Override
	public int getRowSize() { return 9; }

	@Override
	public void onClosed(ue player) {
		for (int i = 0; i < inventory.j_(); ++i) {
			yd stack = inventory.a(i);

			// A null first argument matches how ItemStackInventory.saveInventory calls
			// updateItemStack.
			if (stack != null && stack.b() instanceof UniqueItem.UpdatableItem) {
				((UniqueItem.UpdatableItem)stack.b()).updateItemStack(null, stack);
			}
		}
	}

	@Override
	public yd transferStackInSlot(ue player, ContainerSlot slotNumber) {
		yd result = null;

		if (slotNumber != null && slotNumber.e()) {
			yd stackInSlot = slotNumber.d();
			result = stackInSlot.m();

			// Merges across container slots 0 up to 36, matching getSlotCount.
			if (!container.mergeItemStack(this, stackInSlot, 0, 36, false)) {
				return null;
			}

			slotNumber.a(stackInSlot, result);

			if (stackInSlot.b == 0) {
				slotNumber.c(null);
			} else {
				slotNumber.f();
			}

			if (stackInSlot.b == result.b) {
				return null;
			}

			slotNumber.a(player, result);
		}

		return result;
	}

	@SideOnly(Side.CLIENT)
	public void drawForeground(int localMouseX, int localMouseY){
		gui.text(this, (inventory.c()) ? inventory.b() : bjy.a(inventory.b())).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}

	@SideOnly(Side.CLIENT)
	public void drawBackground(int localMouseX, int localMouseY){
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
	}

	@Override
	public boolean customRightClick(ue player, int slotId, boolean useOpposite){

		yd cursorStack = container.a(slotId).d();

		if (cursorStack == null)
			return false;
		
		int stackIndex = stackId;
		if (useOpposite){
			// Next stack, wrapping to 0 past the last; e.g. with two stacks and stackId 1,
			// stackIndex becomes 0.
			++stackIndex;
			if (stackIndex >= container.stacks.length)
				stackIndex = 0;
		}

		// Runs before either branch opens anything.
		container.saveInventories(player);

		if (cursorStack.b() instanceof UniqueItem.OpenableItem){
			UniqueItem.OpenableItem openableItem = (UniqueItem.OpenableItem)cursorStack.b();
			StackableContainer openedContainer  = openableItem.openContainer(player, player.bn, cursorStack, stackIndex);

			if (openedContainer != null){
				// The stack actually used comes from getPreferreredStack, given stackIndex.
				container.addContainer(player, openableItem.getPreferreredStack(container, stackIndex), openedContainer);
			} else {
				// On the client a null container sets gui.overrideFailed; the server records
				// nothing.
				if (isClient())
					gui.overrideFailed = true;
			}
		} else if (cursorStack.b() instanceof zg && ((zg)cursorStack.b()).g() == aqw.aD.cF){
			CraftingContainer craftingContainer = new CraftingContainer(player);
			container.addContainer(player, stackIndex, craftingContainer);
		} else {
			// Returns false only for items neither branch handles; a failed open still returns
			// true.
			return false;
		}
		return true;
	}

}
