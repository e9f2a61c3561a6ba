/*
 * Builds a 3x3 crafting view that sits in one stack of the shared container GUI. The grid
 * craftMatrix is created with callbackContainer as its listener, and callbackContainer.a refills
 * slot 0 of craftResult from aaf.a().a(craftMatrix, world). initContainer adds the output slot
 * first, then nine grid slots, then fills the result once. Taking from the output goes through
 * CraftingContainerSlot, which counts what was taken, passes that count to stack.a and removes one
 * item from each occupied grid slot. Leftover grid stacks go to the player when the view unloads.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;

import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;

import org.lwjgl.opengl.GL11;

import unnamed.aaf;
import unnamed.abw;
import unnamed.aqz;
import unnamed.bjo;
import unnamed.bkb;
import unnamed.kp;
import unnamed.mo;
import unnamed.uf;
import unnamed.uy;
import unnamed.vk;
import unnamed.wc;
import unnamed.yc;
import unnamed.ye;

public class CraftingContainer extends StackableContainer
{
	/**
	 * Crafting matrix inventory that keeps a reference to its owning
	 * crafting container.
	 */
	public class CraftingContainerInventory extends vk
	{
		public CraftingContainerInventory(uy eventHandler, int width, int height)
		{
			super(eventHandler, width, height);
		}
		
		public CraftingContainer getContainer() { return CraftingContainer.this; }
	}
	
	/**
	 * Listens for crafting matrix changes and updates the crafting result.
	 */
	public class CraftingContainerCallbackContainer extends uy
	{
		@Override
		public boolean a(uf entityPlayer) { return false; }
		
		/**
		 * Ignores its argument and rewrites slot 0 of craftResult, so craftMatrix and world must
		 * already be set; initContainer calls it once directly so that a grid which is already
		 * filled shows its result.
		 */
		@Override
		public void a(mo inventory)
		{ craftResult.a(0, aaf.a().a(craftMatrix, world)); }
	}
	
	/**
	 * This is a container slot that does not allow the player to place items in
	 * it.
	 */
	public class CraftingContainerSlot extends ContainerSlot
	{
		private final mo craftMatrix;
		/**
		 * Running count taken from the output since the last b(ye); a(int) and a(ye, int) add to
		 * it, and b(ye) passes it to stack.a and resets it to 0.
		 */
		private int amountCrafted;
		
		public CraftingContainerSlot(uf player, mo craftMatrixInventory, mo craftResultInventory, int slotIndex, int x, int y)
		{
			super(player, craftResultInventory, slotIndex, x, y);
			craftMatrix = craftMatrixInventory;
		}

		@Override
		public boolean a(ye stack) { return false; }
		
		@Override
        public ye a(int amount)
		{ if(e()) amountCrafted += Math.min(amount, d().b); return super.a(amount); }

		@Override
		protected void a(ye stack, int amount)
		{
			amountCrafted += amount;
			b(stack);
		}

		@Override
		protected void b(ye stack)
		{
			// amountCrafted is read before the reset below. The checks after it compare stack.d
			// with ten fixed ids, and on the first match call player.a with the paired kp field
			// and 1.
			stack.a(player.q, player, amountCrafted);
			amountCrafted = 0;
			if(stack.d == aqz.aD.cF)
			{ player.a(kp.h, 1); }
			else if(stack.d == yc.v.cv)
			{ player.a(kp.i, 1); }
			else if(stack.d == aqz.aG.cF)
			{ player.a(kp.j, 1); }
			else if(stack.d == yc.P.cv)
			{ player.a(kp.l, 1); }
			else if(stack.d == yc.W.cv)
			{ player.a(kp.m, 1); }
			else if(stack.d == yc.bb.cv)
			{ player.a(kp.n, 1); }
			else if(stack.d == yc.z.cv)
			{ player.a(kp.o, 1); }
			else if(stack.d == yc.t.cv)
			{ player.a(kp.r, 1); }
			else if(stack.d == aqz.bJ.cF)
			{ player.a(kp.D, 1); }
			else if(stack.d == aqz.as.cF)
			{ player.a(kp.F, 1); }
		}
		
		/**
		 * GameRegistry.onItemCrafted and b(stack) run while the grid still holds its ingredients;
		 * only after that does the loop remove one item from each occupied grid slot.
		 */
		@Override
		public void a(uf entityPlayer, ye stack)
		{
			GameRegistry.onItemCrafted(entityPlayer, stack, craftMatrix);
			b(stack);
			for(int i = 0; i < craftMatrix.j_(); i++)
			{
				ye ingredient = craftMatrix.a(i);
				if(ingredient != null)
				{
					// Takes one from every occupied grid slot; ingredient still holds the stack
					// read before this.
					craftMatrix.a(i, 1);
					if(ingredient.b().u())
					{
						ye containerItem = ingredient.b().getContainerItemStack(ingredient);
						if(containerItem.g() && containerItem.k() > containerItem.l())
						{
							MinecraftForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, containerItem));
							containerItem = null;
						}
						// When j(ingredient) holds, player.bn.a(containerItem) is tried first. If
						// that fails, or j(ingredient) is false, the stack goes into this grid slot
						// if it is now empty, else to player.b.
						if(containerItem != null && !(ingredient.b().j(ingredient) && player.bn.a(containerItem)))
						{
							if(craftMatrix.a(i) == null)
							{ craftMatrix.a(i, containerItem); }
							else
							{ player.b(containerItem); }
						}
					}
				}
			}
		}
		
		public CraftingContainer getContainer() { return CraftingContainer.this; }
	}
	
	private static final bjo texture = new bjo("bcmod", "textures/gui/crafting.png");
	public CraftingContainerCallbackContainer callbackContainer = new CraftingContainerCallbackContainer();
	public vk craftMatrix = null;
	public mo craftResult = new wc();
	public abw world;
	public CraftingContainerSlot craftingSlot;
	
	public CraftingContainer(uf player)
	{
		super(130, 100);
		craftMatrix = new CraftingContainerInventory(callbackContainer, 3, 3);
		world = player.q;
	}
	
	/**
	 * Leaves craftMatrix null. initContainer and the callback both read it, so it has to be
	 * assigned before either of them runs.
	 */
	protected CraftingContainer(uf player, int w, int h)
	{
		super(w, h);
		world = player.q;
	}
	
	@Override
	public boolean initContainer(uf player)
	{
		// Slot order is fixed: the output comes first, then grid cells in row-major order x+y*3.
		// Grid cell x=2, y=1 is matrix index 5, drawn at (44, getOffset()+36); the 10 returned by
		// getSlotCount matches this layout.
		craftingSlot = new CraftingContainerSlot(player, craftMatrix, craftResult, 0, 102, 36+getOffset());
		addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_OUT, craftingSlot);
		// Now add the crafting input slots.
		for(int y = 0; y < 3; y++)
		{ for(int x = 0; x < 3; x++)
		{ addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_IN,
				new ContainerSlot(player, craftMatrix, x+y*3, 8+x*18, getOffset()+18+y*18)); }}
		// Update the crafting result for the current contents of the matrix.
		callbackContainer.a(craftMatrix);
		return true;
	}
	
	@Override
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> list)
	{ return true; }
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		// Copied so that the back button closes the stack this view was in when the button was
		// made.
		final int stackIdCache = stackId;
		gui.addButton(new ContainerButton(0, 0,
				(container.layout.isTop(stackId) ? 0 : guiHeight-20), guiWidth, 20,
				gui.getBackButtonText(this), new ContainerStack.Callback()
			{
				@Override
				public void call()
				{ gui.closeContainer(stackIdCache); }
			}, 68));
	}

	@Override
	public String getId()
	{ return "none"; }

	@Override
	public int getRowSize()
	{ return 3; }

	@Override
	public int getSlotCount()
	{ return 10; }

	@Override
	public void onClosed(uf player) { }
	
	@Override
	public void static_saveInventories(uf player, ArrayList<StackableContainer> list) { }

	/**
	 * Items left in the crafting grid are given back to the player.
	 */
	@Override
	public void onUnload(uf player)
	{
		// Runs only when world.I is false. a_(i) takes each of the nine grid stacks, and every
		// non-null one goes to player.b.
		if (!world.I)
		{
			for (int i = 0; i < 9; ++i)
			{
				ye stack = this.craftMatrix.a_(i);

				if (stack != null)
				{ player.b(stack); }
			}
		}
	}

	@Override
	public ye transferStackInSlot(uf player, ContainerSlot slot)
	{
		ye oStack = null;
		if(slot != null && slot.e())
		{
			ye stack = slot.d();
			oStack = stack.m();
			// Merges into range 1 to 10 and returns null if that fails. The slot is cleared at
			// count 0, and null is returned if the count did not change. Only an actual move
			// reaches slot.a(player, stack), which for the output slot consumes the grid
			// ingredients.
			if(!container.mergeItemStack(this, stack, 1, 10, false))
			{ return null; }
			slot.a(stack, oStack);
			if(stack.b == 0)
			{ slot.c((ye)null); }
			else
			{ slot.f(); }
			if(stack.b == oStack.b)
			{ return null; }
			slot.a(player, stack);
		}
		return oStack;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// Draws guiHeight-22 pixels starting at getOffset(). With a guiHeight of 100 that covers
		// 78 pixels, leaving the button's strip clear at the top or bottom.
		gui.drawTexture(this, 0, getOffset(), guiWidth, guiHeight-22, 0, 0);
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{ gui.text(this, bkb.a("container.crafting")).truncateString(guiWidth-16).drawString(8, 6+getOffset(), 0xFF404040); }

	/**
	 * Vertical offset of the contents, leaving room for the button when this
	 * container is on top.
	 */
	public int getOffset()
	{
		// The 22 covers the 20-pixel back button, which initButtons places at y 0 in the top
		// stack, plus 2 pixels. In other stacks the button sits at the bottom and nothing shifts.
		if(container.layout.isTop(stackId))
		{ return 22; }
		else
		{ return 0; }
	}
}
