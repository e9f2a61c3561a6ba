/*
 * Shows a block inventory at fixed world coordinates as one panel inside a stackable container
 * GUI. getInventory resolves the position on each call. For aqz.az it refuses blocked chests and
 * pairs the chest with one matching neighbour into an mn. For aqz.bX it hands the tile entity to
 * the player's bK inventory. Any other tile entity is used if it implements mo. initContainer and
 * static_refreshInventories re-resolve the inventory every time, so losing access fails them. The
 * wasClosed flag pairs the server-side k_ call in initContainer with the calls in onClosed. Right
 * clicking an openable item or the matching zh item stacks a new container on top.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraftforge.common.ForgeDirection;

import org.lwjgl.opengl.GL11;

import unnamed.abw;
import unnamed.ank;
import unnamed.aqz;
import unnamed.ary;
import unnamed.asf;
import unnamed.asp;
import unnamed.bjo;
import unnamed.bkb;
import unnamed.mn;
import unnamed.mo;
import unnamed.uf;
import unnamed.wb;
import unnamed.ye;
import unnamed.zh;

public class ChestContainer extends StackableContainer implements UniqueItem.BaseInventoryProvider
{
	/**
	 * Replaced by every initContainer and refresh, so it can change from a single to a double
	 * inventory after construction.
	 */
	public mo inventory;
	private int x, y, z;
	
    private static final bjo texture =
    		new bjo("bcmod", "textures/gui/chest.png");
    
    private boolean wasClosed = true;

	// Returns the inventory at the given position if the player may use it;
	// chests that are blocked (or next to a blocked chest) can't be accessed
    public static mo getInventory(uf player, abw world, int x, int y, int z)
    {
    	int id = world.a(x, y, z);
    	
    	if (aqz.s[id] == aqz.az)
    	{
    		mo chestInventory = (ary)world.r(x, y, z);
    		if (chestInventory == null) return null;
    		if (world.isBlockSolidOnSide(x, y + 1, z, ForgeDirection.DOWN)) return null;
    		if (ank.m(world, x, y, z)) return null;
    		
    		// A neighbour with the same block id that is itself covered by a solid block, or for
    		// which ank.m is true, also blocks access to this chest.
    		if (world.a(x - 1, y, z) == id && (world.isBlockSolidOnSide(x - 1, y + 1, z, ForgeDirection.DOWN) || ank.m(world, x - 1, y, z))) return null;
    		if (world.a(x + 1, y, z) == id && (world.isBlockSolidOnSide(x + 1, y + 1, z, ForgeDirection.DOWN) || ank.m(world, x + 1, y, z))) return null;
    		if (world.a(x, y, z - 1) == id && (world.isBlockSolidOnSide(x, y + 1, z - 1, ForgeDirection.DOWN) || ank.m(world, x, y, z - 1))) return null;
    		if (world.a(x, y, z + 1) == id && (world.isBlockSolidOnSide(x, y + 1, z + 1, ForgeDirection.DOWN) || ank.m(world, x, y, z + 1))) return null;
    		
    		// Only the first matching neighbour, checked in the order x-1, x+1, z-1, z+1, is
    		// paired. The lower-coordinate half is always passed first to mn, so slot order is the
    		// same whichever half was clicked.
    		if (world.a(x - 1, y, z) == id)
    		{
    			chestInventory = new mn("container.chestDouble", (ary)world.r(x - 1, y, z), chestInventory);
    		}
    		else if (world.a(x + 1, y, z) == id)
    		{
    			chestInventory = new mn("container.chestDouble", chestInventory, (ary)world.r(x + 1, y, z));
    		}
    		else if (world.a(x, y, z - 1) == id)
    		{
    			chestInventory = new mn("container.chestDouble", (ary)world.r(x, y, z - 1), chestInventory);
    		}
    		else if (world.a(x, y, z + 1) == id)
    		{
    			chestInventory = new mn("container.chestDouble", chestInventory, (ary)world.r(x, y, z + 1));
    		}
    		
    		// The access check runs on the combined inventory, so a refusal from the pair rejects
    		// the whole chest.
    		if (!chestInventory.a(player)) return null;
    		
    		return chestInventory;
    	}
    	else if (aqz.s[id] == aqz.bX)
    	{
    		wb inventory = player.bK();
    		asf chest = (asf)world.r(x, y, z);
    		
			// Empty branches fall through to the final return null when the player inventory or
			// tile entity is missing, or when world.u is true for the block above.
			if (inventory == null || chest == null) {}
			else if (world.u(x, y + 1, z)) {}
			else
			{
				// The tile entity is passed to the player's bK inventory before the a(player)
				// check, and that same player-owned object is what gets returned.
				inventory.a(chest);
				if (!inventory.a(player)) return null;
				return inventory;
			}
    	}
    	else
    	{
			asp entity = world.r(x, y, z);
			if (entity instanceof mo)
			{
				if (!((mo)entity).a(player)) return null;
				return (mo)entity;
			}
    	}
    	
    	return null;
    }
    
	public ChestContainer(mo inventory, int x, int y, int z)
	{
		// Height is 18 pixels per row of 9 plus 24: 27 slots give 3 rows and a height of 78.
		super(176, 18 * (inventory.j_() / 9) + 24);
		this.x = x;
		this.y = y;
		this.z = z;
		this.inventory = inventory;
		UniqueItem.registerBaseInventoryProvider(this);
	}
	
	@Override
	public boolean initContainer(uf player)
	{
		// Resolving again here means a chest that was removed or blocked since construction makes
		// init fail.
		inventory = getInventory(player, player.q, this.x, this.y, this.z);
		if (inventory == null) return false;
		
		// k_ runs once per opening, and only while player.q.I is false. onClosed sets wasClosed
		// back to true.
		if (this.wasClosed && !player.q.I)
		{
			this.wasClosed = false;
            inventory.k_();
	    }
		
		int invheight = inventory.j_() / 9;
		
    	// Slots sit 18 pixels apart from (8, 18) with index x + y * 9: slot 10 is column 1, row 1,
    	// at (26, 36). Integer division counts whole rows only.
    	for (int y = 0; y < invheight; y++)
    		for (int x = 0; x < 9; x++)
			addSlotToContainer(ContainerStack.ContainerSection.CHEST,
				new ContainerSlot(player, inventory, x + y * 9, 8 + x * 18, 18 + y * 18));
    	
    	// Catches a size change since construction, such as a single chest that now has a
    	// neighbour. The stored height is updated and the stack is flagged to lay out again; both
    	// paths return true.
    	if (guiHeight != 18 * (inventory.j_() / 9) + 24)
    	{
	        guiHeight = 18 * (inventory.j_() / 9) + 24;
	        this.container.reupdateContainers = true;
	        return true;
	    }
    	return true;
	}
	
	@Override
    public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers)
	{
		// The first container whose inventory can't be resolved stops the loop with false, so
		// containers after it keep their old inventory.
		for (StackableContainer container : containers)
		{
			((ChestContainer)container).inventory = getInventory(player, player.q, ((ChestContainer)container).x, ((ChestContainer)container).y, ((ChestContainer)container).z);
			if (((ChestContainer)container).inventory == null) return false;
		}
    	return true;
    }
	
	@Override
    public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) { }
	
    @Override
    public void onClosed(uf player)
    {
		// Set before the null check, so the next initContainer calls k_ again even if this close
		// had nothing to act on.
		this.wasClosed = true;
		if (inventory == null)
        {
            return;
        }
        else if (!player.q.I)
        {
        	if (inventory instanceof ary)
    		{
		        // For a single chest, k_ runs here only while its h field is below 1.
		        if (((ary)inventory).h < 1)
		        	inventory.k_();
    		}
        	else if (inventory instanceof mn)
        	{
        		// For a paired inventory, the h field is read from the tile entity at this
        		// container's own coordinates, not from the neighbour.
        		asp tileEntity = player.q.r(x, y, z);
        		if (tileEntity != null && tileEntity instanceof ary)
        		{
        			if (((ary)tileEntity).h < 1)
        				inventory.k_();
        		}
        	}
        	
    		inventory.g();
        }
        // This loop also runs on the client. Every stack whose item is an UpdatableItem gets
        // updateItemStack with a null first argument.
        for (int i = 0; i < inventory.j_(); ++i)
        {
        	ye item = inventory.a(i);
        	if (item != null && item.b() instanceof UniqueItem.UpdatableItem)
        		((UniqueItem.UpdatableItem)item.b()).updateItemStack(null, item);
        }
    }
    
    @Override
    public int getSlotCount()
    {
    	if (inventory == null) return 0;
    	return inventory.j_();
    }
    
    @Override
    public mo getInventory(uf player)
    {
    	return inventory;
    }
    
    @Override
    public int getRowSize()
    {
    	return 9;
    }
	
	@Override
    public ye transferStackInSlot(uf player, ContainerSlot slot)
    {
        ye localItemStack = null;

        if (slot != null && slot.e())
        {
            ye containerItemStack = slot.d();
            
            localItemStack  = containerItemStack.m();

            // The moved stack is merged into slots 0 up to the inventory size of this container;
            // null is returned when nothing could be placed.
            if (!this.container.mergeItemStack(this, containerItemStack, 0, inventory.j_(), false))
                return null;
            
            // Called with the stack after the merge and the copy taken before it.
            slot.a(containerItemStack, localItemStack);

            if (containerItemStack.b == 0) // stack size == 0
                slot.c((ye)null);
            else // normal slot update
                slot.f();
            
            // The pre-move copy is returned only when part of the stack moved; an unchanged size
            // gives null.
            if (containerItemStack.b == localItemStack.b)
                return null;
            slot.a(player, localItemStack);
        }

        return localItemStack;
    }
	
	@SideOnly(Side.CLIENT)
	@Override
	public void drawForeground(int mx, int my)
	{
		// If c() is true the name from b() is used as is; otherwise it is passed through bkb.a
		// first. The result is truncated to the panel width minus 16.
		gui.text(this, this.inventory.c() ? this.inventory.b() : bkb.a(this.inventory.b())).truncateString(this.guiWidth - 16).drawString(8, 6, 0xFF404040);
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public void drawBackground(int mx, int my)
	{
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		
		gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
		
		// Inventories with more than 3 rows get a second 61-pixel strip from texture row 17, drawn
		// at y 71. A 54-slot inventory has 6 rows and takes this path.
		if (this.inventory.j_() / 9 > 3)
		{
			gui.drawTexture(this, 0, 71, this.guiWidth, 61, 0, 17);
		}
	}
	
	@Override
    public String getId()
    {
		return "none";
	}
	
	@Override
    public boolean customRightClick(uf player, int slotNumber, boolean shift)
	{
		ye item = this.container.a(slotNumber).d();
		// Shift targets the next stack index and wraps to 0 past the last: with 3 stacks, index 2
		// becomes 0.
		int newStack = stackId;
		if (shift)
		{
			newStack = newStack + 1;
			if (newStack >= this.container.stacks.length) newStack = 0;
		}
		
		if (item != null)
		{
			// Inventories are saved before any new container is opened, so it starts from the
			// current contents.
			this.container.saveInventories(player);
			
			if (item.b() instanceof UniqueItem.OpenableItem)
			{
				UniqueItem.OpenableItem storage = (UniqueItem.OpenableItem)item.b();
				StackableContainer newContainer = storage.openContainer(player, player.bn, this.container.a(slotNumber).getSlotIndex(), item, newStack);
				if (newContainer != null)
					this.container.addContainer(player, storage.getPreferreredStack(this.container, newStack), newContainer);
				else if (this.isClient())
					this.gui.overrideFailed = true;
				// True is returned even when openContainer gives null. The client then only marks
				// gui.overrideFailed.
				return true;
			}
			else if (item.b() instanceof zh && ((zh)item.b()).g() == aqz.aD.cF &&
			        !Common.disableCraftingGui)
			{
				this.container.addContainer(player, newStack, new CraftingContainer(player));
				return true;
			}
		}
		
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public boolean keyPressed(char ch, int key)
	{
		// Matches the key code against the d field of Common.loadKeyBinding, and only when that
		// binding is set.
		if (Common.loadKeyBinding != null && key == Common.loadKeyBinding.d)
		{
			PacketHandler.openEditorWindow(null, "loadbackpack", 0);
			return true;
		}
		return false;
	}
}
