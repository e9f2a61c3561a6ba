/*
 * Abstract base for one container among several stacked in a ContainerStack, holding its index
 * stackId there, a GUI size and idChain, a list of identifier strings compared against items'
 * UniqueItem identifiers. The stack calls setAndInitContainer, which stores the ContainerStack
 * before handing control to the subclass's initContainer; on the client the GUI then passes
 * drawing and input calls on, and the default mouse and key hooks return false. The inner button,
 * text field and slot types copy the outer stackId when built, and the slots use chainContains to
 * refuse unique items already listed in an idChain.
 */
package brad16840.common;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import unnamed.atv;
import unnamed.aut;
import unnamed.avf;
import unnamed.avi;
import unnamed.mo;
import unnamed.uf;
import unnamed.we;
import unnamed.ye;

public abstract class StackableContainer
{
	/**
	 * Set by setAndInitContainer; chainContains and addSlotToContainer dereference it, so they
	 * need that call first.
	 */
	public ContainerStack container;
	@SideOnly(Side.CLIENT)
	public ContainerStackGui gui;
	/**
	 * Inner buttons, text fields and slots copy this value when constructed, so a later change
	 * does not reach them.
	 */
	public int stackId;
	public ArrayList<String> idChain;
	public int guiWidth = 0;
	public int guiHeight = 0;
	
	public StackableContainer(int width, int height)
	{
		guiWidth = width;
		guiHeight = height;
		idChain = new ArrayList<String>();
	}
	
	// Initialize the container
	public final boolean setAndInitContainer(uf player, ContainerStack container)
	{
		// The container is stored before initContainer runs so the subclass can use it there; the
		// result of initContainer is returned unchanged.
		this.container = container;
		return initContainer(player);
	}
	public abstract boolean initContainer(uf player);
	public abstract int getSlotCount();
	public abstract void onClosed(uf player);
	public void onUnload(uf player)
	{}
	
	public abstract ye transferStackInSlot(uf player, ContainerSlot slot);
	public boolean customRightClick(uf player, int slotNumber, boolean shift)
	{
		return false;
	}
	
	// GUI
	@SideOnly(Side.CLIENT)
	public final void initGui(ContainerStackGui gui)
	{
		this.gui = gui;
	}	
	
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{}
	
	@SideOnly(Side.CLIENT)
	public void actionPerformed(ContainerButton button)
	{}
	
	@SideOnly(Side.CLIENT)
	public void confirmClicked(boolean result)
	{}
	
	@SideOnly(Side.CLIENT)
	public abstract void drawBackground(int mouseX, int mouseY);
		
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{}
	
	public void addItemStackTooltip(List list, ye itemStack)
	{}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button)
	{
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int mouseX, int mouseY, int button)
	{
		return false;
	}
		
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int mouseX, int mouseY, int button)
	{
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char c, int id)
	{
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int mouseX, int mouseY, int amount)
	{
		return false;
	}
	
	/**
	 * Button tied to this container that runs its optional callback from clicked() and, once the
	 * pointer has stayed over it long enough, puts its tooltip lines into the GUI.
	 */
	@SideOnly(Side.CLIENT)
	public class ContainerButton extends aut
	{
		public ContainerStack.Callback callback;
		public int stackId;
		/**
		 * -1 means the pointer is not over the button; otherwise the atv.F() value when hovering
		 * began.
		 */
		public long hoveringTime = -1;
		public ArrayList<String> tooltip = null;
		
		public ContainerButton(int id, int x, int y, int width, int height, String string)
		{
			this(id, x, y, width, height, string, null, -1);
		}
		
		public ContainerButton(int id, int x, int y, int width, int height, String string, ContainerStack.Callback callback)
		{
			this(id, x, y, width, height, string, callback, -1);
		}
		
		public ContainerButton(int id, int x, int y, int width, int height, String string, ContainerStack.Callback callback, int maxWidth)
		{
			super(id, x, y, width, height, string);
			// When maxWidth is positive and below b, b is cut to maxWidth and d shifted by half
			// the excess; e.g. b = 100 and maxWidth = 60 give b = 60 and d raised by 20.
			if (maxWidth > 0 && b > maxWidth)
			{
				d += (b - maxWidth) / 2;
				b = maxWidth;
			}
			
			this.callback = callback;
			stackId = StackableContainer.this.stackId;
		}
		
		public void clicked()
		{
			if (callback != null)
			{
				callback.call();
			}
		}
		
		public ContainerButton setCallback(ContainerStack.Callback callback)
		{
			this.callback = callback;
			return this;
		}
		
		public StackableContainer getOwner()
		{
			return StackableContainer.this;
		}
		
		@Override
		public boolean c(atv minecraft, int x, int y)
		{
			boolean mouseOver =  super.c(minecraft, x, y);
			
			if (mouseOver)
			{
				long time = atv.F();
				// The first hovering call records the start; later ones, once atv.F() has moved
				// more than 1000 past it and both the GUI and tooltip exist, replace the GUI's
				// tooltip lines with this button's. Moving off resets the start.
				if (hoveringTime == -1)
				{
					hoveringTime = time;
				}
				else if (time - hoveringTime > 1000 && StackableContainer.this.gui != null && tooltip != null)
				{
					StackableContainer.this.gui.tooltips.clear();
					StackableContainer.this.gui.tooltips.addAll(tooltip);
				}
			}
			else
			{
				hoveringTime = -1;
			}
			return mouseOver;
		}
	}
	
	/**
	 * Wraps an avf so it can be rebuilt with new bounds while keeping its settings, text and
	 * focus, and so that clicks in a margin around it count as inside.
	 */
	@SideOnly(Side.CLIENT)
	public class ContainerTextField
	{
		
		public int xPos;
		public int yPos;
        public int width;
        public int height;
        /**
         * Margin on each side within which clicks and hover tests are pulled onto the nearest edge
         * of the field.
         */
        public int borderX;
        public int borderY;
        public int textColor;
        public int disabledTextColor;
        public int maxLength;
        public boolean canLoseFocus;
        public boolean disabled = false;
		private avf textField;
		private avi fontRenderer;
		public int stackId;
		
		public boolean rightClickClear = false;
		public ContainerStack.Callback clearListener = null;
        
        public ContainerTextField(avi fontRenderer, int x, int y, int width, int height)
        {
            this.xPos = x;
            this.yPos = y;
            this.width = width;
            this.height = height;
            this.fontRenderer = fontRenderer;
            this.stackId = StackableContainer.this.stackId;
            this.canLoseFocus = true;
            this.textColor = -1;
            this.disabledTextColor = -1;
            this.maxLength = 32;
            updateTextBox();
        }
        	
        public void mouseClicked(int x, int y, int button)
        {
        	if (disabled)
        	{
        		return;
        	}
        	
        	// A point within the margin just outside the field is moved onto the edge; e.g. xPos =
        	// 10 and borderX = 3 turn x = 8 into 10, while x = 6 stays outside.
        	if (x < xPos && x >= xPos - borderX)
        	{
        		x = xPos;
        	}
        	if (x >= xPos + width && x < xPos + width + borderX)
        	{
        		x = xPos + width - 1;
        	}
        	if (y < yPos && y >= yPos - borderY)
        	{
        		y = yPos;
        	}
        	if (y >= yPos + height && y < yPos + height + borderY)
        	{
        		y = yPos + height - 1;
        	}
        	
            // With rightClickClear, button 1 empties and focuses the field, notifies clearListener
            // and is not passed on to the avf.
            if (rightClickClear && button == 1)
            {
                this.setText("");
                this.setFocused(true);
                if (clearListener != null)
                {
                	clearListener.call();
                }
                return;
            }
            textField.a(x, y, button);
        }
        	
        public boolean isMouseOver(int x, int y)
        {
        	if (disabled)
        	{
        		return false;
        	}
        	
        	if (x < xPos && x >= xPos - borderX)
        	{
        		x = xPos;
        	}
        	if (x >= xPos + width && x < xPos + width + borderX)
        	{
        		x = xPos + width - 1;
        	}
        	if (y < yPos && y >= yPos - borderY)
        	{
        		y = yPos;
        	}
        	if (y >= yPos + height && y < yPos + height + borderY)
        	{
        		y = yPos + height - 1;
        	}
        	
        	// Both far edges are inclusive here, so x = xPos + width still counts as over the
        	// field.
        	return (x >= xPos && y >= yPos && x <= xPos + width && y <= yPos + height);
        }
        
        public void drawBackground()
        {
        	textField.f();
        }
	    
        public void setCanLoseFocus(boolean can)
        {
        	canLoseFocus = can;
        	textField.d(can);
        }
        
        public void updateTextBox()
        {
        	// The previous avf is kept only to carry its focus and text over to the replacement;
        	// the first build starts with empty text.
        	avf old = textField;
        	
        	textField = new avf(fontRenderer, xPos, yPos, width, height);
        	
        	// Each setter both stores its value and forwards it, so these calls copy the saved
        	// settings onto the new avf; textField must already be assigned.
        	setTextColor(textColor);
        	setDisabledTextColor(disabledTextColor);
        	setCanLoseFocus(canLoseFocus);
        	setMaxStringLength(maxLength);
        	
        	textField.a(false);
        	
        	if (old != null)
        	{
        		setFocused(old.l());
        		setText(old.b());
        	}
        	else
        	{
        		setText("");
        	}
        }
        
        public StackableContainer getOwner()
        {
        	return StackableContainer.this;
        }
        
    	public void setMaxStringLength(int maxLength)
    	{
    		this.maxLength = maxLength;
    		textField.f(maxLength);
    	}
    	
        public void setFocused(boolean newValue)
        {
        	textField.b(newValue);
        }
    	
    	public void setText(String text)
    	{
    		textField.a(text);
    	}
    	
    	public boolean keyPressed(char c, int keyCode)
    	{
    		return textField.a(c, keyCode);
    	}
    	
    	public String getText()
    	{
    		return textField.b();
    	}
    	
        public boolean isFocused()
        {
            return textField.l();
        }
        
    	public void setTextColor(int textColor)
    	{
    		this.textColor = textColor;
    		textField.g(textColor);
    	}
    	
    	public void setDisabledTextColor(int disabledTextColor)
    	{
    		this.disabledTextColor = disabledTextColor;
    		textField.h(disabledTextColor);
    	}
    	
    	public void resetScroll()
    	{
    		textField.e(0);
    	}
	}
	
	/**
	 * Slot that refuses items whose UniqueItem identifier appears in a stacked container's
	 * idChain, and locks itself when a unique inventory's permission check fails.
	 */
	public class ContainerSlot extends we
	{
		public int stackId;
		public uf player;
		public boolean canEditInventory;
		
		public ContainerSlot(uf player, mo inventory, int slotNumber, int x, int y)
		{
			super(inventory, slotNumber, x, y);
			this.player = player;
			stackId = StackableContainer.this.stackId;
            // Worked out once here: true except for a UniqueItemInventory whose UniqueItemData
            // check at level 2 fails for this player.
            canEditInventory = true;
            if (inventory instanceof UniqueItemInventory)
            {
            	String uuid = ((UniqueItemInventory)inventory).uuid;
            	canEditInventory = UniqueItemData.get(player.q).hasRequiredPermission(player, uuid, 2);
            }
		}
		
		public boolean a(uf player)
		{
			return canTakeStack(player, false);
		}
		
		public boolean canTakeStack(uf player, boolean bucketMode)
		{
			// Without edit rights only bucketMode allows taking; with them, an item is takeable if
			// its identifier is "none", in bucketMode, or if no other stacked container lists it
			// in idChain.
			if (!canEditInventory)
			{
				return bucketMode;
			}
			
			String uuid = UniqueItem.getIdentifier(super.d());
			return uuid.equals("none") || bucketMode || !chainContains(uuid, true);
		}
		
		public boolean a(ye itemStack)
		{
			// Inserting needs edit rights and an item whose identifier is "none" or absent from
			// the idChain of the container at this stackId.
			if (!canEditInventory)
			{
				return false;
			}
			
			String uuid = UniqueItem.getIdentifier(itemStack);
			return uuid.equals("none") || !chainContains(uuid, false);
		}
		
		@Override
		public ye d()
		{
			// When itemStack.b() is a UniqueItem.UpdatableItem, its updateItemStack is called with
			// this slot and the stack before the stack is returned.
			ye itemStack = super.d();
			if (itemStack != null && itemStack.b() instanceof UniqueItem.UpdatableItem)
			{
				((UniqueItem.UpdatableItem)itemStack.b()).updateItemStack(this, itemStack);
			}
			return itemStack;
		}
		
		public boolean chainContains(String uuid, boolean useOther)
		{
			return StackableContainer.this.chainContains(uuid, useOther);
		}
	}
	
	public void addSlotToContainer(ContainerStack.ContainerSection section, ContainerSlot slot)
	{
		container.addSlotToContainer(this, section, slot);
	}
	
	public abstract int getRowSize();
	
	/**
	 * With useOther, searches the idChain of each container except the one at stackId, returning
	 * false at the first empty entry of container.stacks so later entries are not checked;
	 * otherwise it searches only the container at stackId, and returns false if that entry is
	 * empty. stackId is put back from backup before each return.
	 */
	public boolean chainContains(String uuid, boolean useOther)
	{
		int backup = stackId;
		
		if (useOther)
		{
			for (int a = 0; a < container.stacks.length; a++)
			{
				if (container.stacks[a].isEmpty())
				{
					return false;
				}
				
				if (a != stackId)
				{
					StackableContainer container = this.container.getContainer(a);
					
					for (String string: container.idChain)
					{
						if (uuid.equals(string))
						{
							stackId = backup;
							return true;
						}
					}
				}
			}
		}
		else
		{
			if (container.stacks[stackId].isEmpty())
			{
				return false;
			}
			
			StackableContainer container = this.container.getContainer(stackId);
			
			for (String string: container.idChain)
			{
				if (uuid.equals(string))
				{
					stackId = backup;
					return true;
				}
			}
		}
		stackId = backup;
		return false;
	}
	
	public abstract boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers);
	
	public abstract void static_saveInventories(uf player, ArrayList<StackableContainer> containers);
	
	@SideOnly(Side.CLIENT)
	public void static_addItemStackTooltip(List list, ye itemStack)
	{}
	
	public boolean tryRightClickServer(uf player, int slot, boolean hold)
	{
		return false;
	}
	
	public boolean customRightClickOnEmpty()
	{
		return false;
	}
	
	public boolean isClient()
	{
		return FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT;
	}
	
	public abstract String getId();
}
