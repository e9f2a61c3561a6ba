/*
 * Runs a 3×3 crafting grid inside a stackable container. A CraftingContainerInventory of nine
 * cells is paired with CraftingContainerCallbackContainer, whose a(mn) stores
 * aae.a().a(craftMatrix, world) in slot 0 of craftResult. initContainer must run after
 * construction: it builds the result slot and nine grid slots, then calls the callback once.
 * Taking from the result slot goes through CraftingContainerSlot, which accumulates an amount,
 * calls GameRegistry.onItemCrafted, passes a ko entry for ten specific outputs and consumes one
 * step from each occupied cell. On unload the grid's contents go to the player.
 */
package brad16840.common;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;

import org.lwjgl.opengl.GL11;

import unnamed.aae;
import unnamed.abv;
import unnamed.aqw;
import unnamed.bjl;
import unnamed.bjy;
import unnamed.ko;
import unnamed.mn;
import unnamed.ue;
import unnamed.ux;
import unnamed.vj;
import unnamed.wb;
import unnamed.yb;
import unnamed.yd;

public class CraftingContainer extends StackableContainer{
	/**
	 * Result slot bound to cell 0 of craftResult; it also holds the grid so crafting can consume
	 * ingredients from it.
	 */
	public class CraftingContainerSlot extends ContainerSlot{
		private final mn craftMatrix;
		private ue thePlayer;
		/**
		 * Running total added to by a(int) and a(yd, int); b hands it to stack.a and resets it to
		 * zero, so it spans one crafting action.
		 */
		private int amountCrafted;

		public CraftingContainerSlot(ue player, mn matrix, mn resultInventory, int slotIndex, int x, int y){
			super(resultInventory, slotIndex, x, y);
			this.thePlayer = player;
			this.craftMatrix = matrix;
		}
		
		public CraftingContainer getContainer(){
			return CraftingContainer.this;
		}

		public boolean a(yd stack){
			return false;
		}

		public yd a(int amount){
			if(e()){
				// Adds amount capped at d().b before the superclass takes it; e.g. amount 64 with
				// d().b of 4 adds 4.
				amountCrafted += Math.min(amount, d().b);
			}

			return super.a(amount);
		}

		protected void a(yd stack, int amount){
			amountCrafted += amount;
			b(stack);
		}

		//Awards the crafting achievements for the crafted item
		protected void b(yd stack){
			stack.a(thePlayer.q, thePlayer, amountCrafted);
			amountCrafted = 0;

			// Compares the output's d against cF of aqw entries and cv of yb entries; the chain is
			// exclusive, so at most one ko entry is passed per call.
			if(stack.d == aqw.aD.cF) {
				thePlayer.a(ko.h, 1);
			} else if(stack.d == yb.v.cv) {
				thePlayer.a(ko.i, 1);
			} else if(stack.d == aqw.aG.cF) {
				thePlayer.a(ko.j, 1);
			} else if(stack.d == yb.P.cv) {
				thePlayer.a(ko.l, 1);
			} else if(stack.d == yb.W.cv) {
				thePlayer.a(ko.m, 1);
			} else if(stack.d == yb.bb.cv) {
				thePlayer.a(ko.n, 1);
			} else if(stack.d == yb.z.cv) {
				thePlayer.a(ko.o, 1);
			} else if(stack.d == yb.t.cv) {
				thePlayer.a(ko.r, 1);
			} else if(stack.d == aqw.bJ.cF) {
				thePlayer.a(ko.D, 1);
			} else if(stack.d == aqw.as.cF) {
				thePlayer.a(ko.F, 1);
			}
		}

		public void a(ue player, yd stack){
			// The hook runs before any cell is consumed, so it sees the grid as it was used.
			GameRegistry.onItemCrafted(player, stack, craftMatrix);
			b(stack);

			for(int i = 0; i < craftMatrix.j_(); ++i) {
				yd ingredient = craftMatrix.a(i);

				if(ingredient != null) {
					// Consumed before the container check, but ingredient still refers to the
					// stack read from the cell.
					craftMatrix.a(i, 1);

					if(ingredient.b().u()) {
						yd containerStack = ingredient.b().getContainerItemStack(ingredient);

						// A returned stack for which g() holds and k() exceeds l() is posted as a
						// Forge PlayerDestroyItemEvent and discarded.
						if(containerStack.g() && (containerStack.k() > containerStack.l())) {
							MinecraftForge.EVENT_BUS.post(new PlayerDestroyItemEvent(thePlayer, containerStack));
							containerStack = null;
						}

						// The leftover goes back into cell i only if that cell is now empty;
						// otherwise thePlayer.b receives it.
						if(containerStack != null && (!ingredient.b().j(ingredient) || !thePlayer.bn.a(containerStack))) {
							if(craftMatrix.a(i) == null) {
								craftMatrix.a(i, containerStack);
							} else {
								thePlayer.b(containerStack);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Grid listener whose a(mn) overwrites result slot 0 on each call, regardless of which
	 * inventory is passed.
	 */
	public class CraftingContainerCallbackContainer extends ux {
		public boolean a(ue player){
			return false;
		}

		public void a(mn inventory){
			craftResult.a(0, aae.a().a(craftMatrix, world));
		}
	}

	public class CraftingContainerInventory extends vj {
		public CraftingContainerInventory(ux eventHandler, int width, int height) {
			super(eventHandler, width, height);

		}
		
		public CraftingContainer getContainer(){
			return CraftingContainer.this;
		}

	}
	
	private static final bjl texture = new bjl("brad16840", "textures/gui/crafting.png");
	public vj craftMatrix;
	public mn craftResult = new wb();
	public abv world;
	public CraftingContainerSlot craftingSlot;
	/**
	 * Initialised with the field, before the public constructor passes it to the grid.
	 */
	public CraftingContainerCallbackContainer callbackContainer = new CraftingContainerCallbackContainer();
	
	/**
	 * Leaves craftMatrix null; initContainer uses it, so a caller of this constructor must assign
	 * it first.
	 */
	protected CraftingContainer(ue player, int width, int height){
		super(width, height);
		craftMatrix = null;
		world = player.q;
	}
	
	public CraftingContainer(ue player){
		this(player, 130, 100);
		craftMatrix = new CraftingContainerInventory(callbackContainer, 3, 3);
	}
	
	@Override
	public boolean initContainer(ue player){
		craftingSlot = new CraftingContainerSlot(player, craftMatrix, craftResult, 0, 102, 36 + getOffset());
		addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_OUT, craftingSlot);
		
		for(int y = 0; y < 3; ++y){
			for(int x = 0; x < 3; ++x){
				// Cells are row-major: x 2, y 1 is cell 5, drawn at 44 across and offset + 36
				// down.
				addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_IN, new ContainerSlot(craftMatrix, x + y * 3, 8 + x * 18, getOffset() + 18 + y * 18));
			}
		}

		// Fills the result from whatever the grid holds before any change reaches the callback.
		callbackContainer.a(craftMatrix);
		
		return true;
	}
	
	@Override
	public boolean static_refreshInventories(ue player, ArrayList<StackableContainer> containers){
		return true;
	}
	public void static_saveInventories(ue player, ArrayList<StackableContainer> containers){	}
	
	@SideOnly(Side.CLIENT)
	public void initButtons(){
		final int stackIdCache = stackId;
		// Fewer than two entries gives "Close"; otherwise the label shows the count, e.g. "Back:
		// 3".
		boolean onlyOne = container.stacks[stackId].size() < 2;
		gui.addButton(new ContainerButton(0, 0, ((container.layout.isTop(stackId))?0:(guiHeight - 20)), guiWidth, 20, ((onlyOne) ? "Close" : ("Back: " + container.stacks[stackId].size())), new ContainerStack.Callback(){
			public void call(){
				gui.closeContainer(stackIdCache);
			}
		}, 68));
	}
	
	public void onClosed(ue player){}

	public void onUnload(ue player){
		// Runs only when world.I is false; each non-null a_ result of the nine cells is passed to
		// player.b.
		if(!world.I) {
			for(int i = 0; i < 9; ++i) {
				yd stack = craftMatrix.a_(i);

				if(stack != null){
					player.b(stack);
				}
			}
		}
	}

	public yd transferStackInSlot(ue player, ContainerSlot slot){
		yd result = null;

		if(slot != null && slot.e()) {
			yd stackInSlot = slot.d();
			result = stackInSlot.m();	
			
			// Merges into container slots 1 up to 10; a failed merge returns null before the slot
			// is touched.
			if(!container.mergeItemStack(this, stackInSlot, 1, 10, false)){
				return null;
			}

			slot.a(stackInSlot, result);

			if(stackInSlot.b == 0) {
				slot.c((yd)null);
			} else {
				slot.f();
			}

			// When b is unchanged from result's b, null is returned and slot.a(player,
			// stackInSlot) is skipped.
			if(stackInSlot.b == result.b) {
				return null;
			}

			slot.a(player, stackInSlot);
		}

		return result;
	}
	
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY){
		gui.text(this, bjy.a("container.crafting")).truncateString(guiWidth - 16).drawString(8, 6 + getOffset(), 0xFF404040);
	}

	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y){
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// Drawn 22 pixels shorter than guiHeight, starting below the button when it sits on top.
		gui.drawTexture(this, 0, getOffset(), guiWidth, guiHeight - 22, 0, 0);
	}

	public String getId(){
		return "none";
	}
	
	//Leaves room for the button when it is drawn above the container
	public int getOffset(){
		// Slot positions and both draw methods add this value.
		return ((container.layout.isTop(stackId))? 22 : 0);
	}

	@Override
	public int getSlotCount() {
		return 10;
	}

	@Override
	public int getRowSize() {
		return 3;
	}
}
