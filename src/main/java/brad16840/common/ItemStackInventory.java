package brad16840.common;

import java.util.ArrayList;

import unnamed.bx;
import unnamed.mn;
import unnamed.uc;
import unnamed.ue;
import unnamed.yb;
import unnamed.yd;

/**
 * An inventory stored in the NBT of a UniqueItem container stack found in parentInventory. Parents
 * can be other ItemStackInventory objects, forming a chain.
 */
public class ItemStackInventory implements mn {
	protected String guid;
	protected final yd[] items;
	protected final int inventorySize;
	protected mn parentInventory;
	
	/**
	 * Returns null when no inventory holds the item or the item is not a valid container.
	 */
	public static ItemStackInventory findAndCreateInventory(ue player, String guid){
		return createInventory(UniqueItem.findInventoryContaining(player, guid), guid);
	}

	/**
	 * @param parentInventory
	 * 		An inventory containing an ItemStack marked as a UniqueItem that contains the specified identifier.
	 * 		This is used for:
	 * 			1) Reading the ItemStack.
	 * 			2) Used to re-save inventory changes that affect this inventory, even if those changes are made elsewhere.
	 * @param guid
	 * 		The specified identifier of the inventory you want to create.
	 * 		
	 * @return {@link ItemStackInventory} - The created inventory if the ItemStack was found.
	 */
	public static ItemStackInventory createInventory(mn parentInventory, String guid){
		if (parentInventory == null)
			return null;
		ItemStackInventory inventory = null;
		try{
			inventory = new ItemStackInventory(parentInventory, guid);
		} catch (RuntimeException e){
			inventory = null;
		}
		return inventory;
			
	}

	/**
	 * 
	 * @param parentInventory
	 * 		An inventory containing an ItemStack marked as a UniqueItem that contains the specified identifier.
	 * 		This is used for:
	 * 			1) Reading the ItemStack.
	 * 			2) Used to re-save inventory changes that affect this inventory, even if those changes are made elsewhere.
	 * @param guid
	 * 		The specified identifier of the inventory you want to create.
	 */
	protected ItemStackInventory(mn parentInventory, String guid){
		this.parentInventory = parentInventory;
		yd identifiedItem = null;

		//Save the given guid
		this.guid = guid;

		//Grab the item with this guid.
		identifiedItem = UniqueItem.getItem(parentInventory, guid);

		//Make sure this is a valid guid and ItemStack
		if (guid.equals("none") || identifiedItem == null || !(identifiedItem.b() instanceof UniqueItem)){
			// "none" is the identifier reserved for the base of the id chain and is never a valid
			// item inventory.
			throw new RuntimeException("Attempted to open an ItemStackInventory with an ItemStack that wasn't unique");
		}

		//Get the item
		yb item = identifiedItem.b();

		//Get the ItemStack's own identifier
		String realGuid = UniqueItem.getIdentifier(identifiedItem);

		//Make sure it is a valid guid and if the item is a container
		if (!(item instanceof UniqueItem.ContainerItem && !realGuid.equals("none"))){
			throw new RuntimeException("Attempted to open an ItemStackInventory with an ItemStack that wasn't a container");
		}

		//If all is fine, we can cast the item to its true type without crashing
		UniqueItem.ContainerItem itemsForInventory = (UniqueItem.ContainerItem)(item);

		//Grab the inventory size that this item uses.
		inventorySize = itemsForInventory.getInventorySize(identifiedItem);

		//Create the items array with the correct size.
		items = new yd[inventorySize];

		//Load all visible items and watch out for custom NBT by using the override
		refreshInventory(identifiedItem);
	}

	/**
	 * Lists guids from the outermost item down to this one, prefixed with "none". A bag inside bag
	 * A gives [none, A, B].
	 */
	public ArrayList<String> getIdChain(){
		ArrayList<String> idChain = new ArrayList<String>();
		
		mn current = this;
		
		while (current != null){
			if (current instanceof ItemStackInventory){
				idChain.add(0, ((ItemStackInventory)current).guid );
				current = ((ItemStackInventory)current).parentInventory;
			} else {
				current = null;
			}
		}
		
		//Base id is always "none";
		idChain.add(0, "none");
		
		return idChain;
	}
	
	/**
	 * Creates the root compound and the named sub-tag when they are missing, so callers never get
	 * null. A null tagName returns the root.
	 */
	public static bx getCompoundTag(yd stack, String tagName){
		bx nbttagcompound = stack.q();

		if (nbttagcompound == null){
			nbttagcompound = new bx();			
			stack.d(nbttagcompound);
		}
		
		if (tagName == null)
			return nbttagcompound;
		
		if (!nbttagcompound.b(tagName)){
			nbttagcompound.a(tagName, new bx());
		}
		return nbttagcompound.l(tagName);
	}
	protected boolean refreshInventory(yd itemstack){
		if (itemstack == null)
			return false;
		//Allow custom behaviour for specific UniqueItems
		if (itemstack.b() instanceof UniqueItem.ContainerItem && ((UniqueItem.ContainerItem)itemstack.b()).overrideLoadInventory(items, itemstack)){
			return true;
		} else {
			bx nbttagcompound = getCompoundTag(itemstack, "inventory");

			for (int i = 0; i < inventorySize; ++i) {
				// Slots are stored as keys s0, s1, and so on. A missing key means an empty slot,
				// so stale contents are cleared.
				if (nbttagcompound.b("s" + i)) {
					items[i] = yd.a(nbttagcompound.l("s" + i));
				} else {
					items[i] = null;
				}
			}
			return true;
		}
	}
	/**
	 * The parent is reloaded first so this item is read from the parent's current contents.
	 */
	public boolean refreshInventory(){
		//If this inventory is contained in another ItemStackInventory, refresh that first.
		if (parentInventory instanceof ItemStackInventory && !((ItemStackInventory)parentInventory).refreshInventory())
			return false;
		
		return refreshInventory(UniqueItem.getItem(parentInventory, guid));
	}

	protected void saveInventory(yd itemStack){
		//Allow for custom behaviour for specific UniqueItems
		if (itemStack.b() instanceof UniqueItem.ContainerItem && ((UniqueItem.ContainerItem)itemStack.b()).overrideSaveInventory(items, itemStack)){
			return;
		} else {
			bx nbttagcompound = getCompoundTag(itemStack, "inventory");
			

			for (int i = 0; i < inventorySize; ++i) {
				if (items[i] != null) {
					if ( items[i].b() instanceof UniqueItem.UpdatableItem){
						((UniqueItem.UpdatableItem)items[i].b()).updateItemStack(null, items[i]);
					}
					bx nbttagcompound1 = new bx();
					items[i].b(nbttagcompound1);
					nbttagcompound.a("s" + i, nbttagcompound1);
				} else {					
					// Empty slots have their key removed, so a later load reads them as null.
					nbttagcompound.o("s" + i);
				}
			}
			
		}
	}
	/**
	 * Writes this inventory into its item, puts the item back into the parent, then saves up the
	 * chain so nested bags persist.
	 */
	public boolean saveInventory(){

		//Grab the parent inventory slot where the item can be found
		int parentSlot = UniqueItem.getItemIndex(parentInventory, guid);

		yd itemstack;
		if (parentSlot >= 0){

			itemstack = parentInventory.a(parentSlot);

		} else if (parentSlot == -2 && parentInventory instanceof uc){

			itemstack = ((uc)parentInventory).o();

		} else {

			return false;

		}

		saveInventory(itemstack);

		if (parentSlot >= 0){
			parentInventory.a(parentSlot, itemstack);
		} else {
			((uc)parentInventory).b(itemstack);
		}

		if (parentInventory instanceof ItemStackInventory && !((ItemStackInventory)parentInventory).saveInventory())
			return false;

		return true;
	}	
	
	public boolean saveInventoryChainUntil(ItemStackInventory lastInventory){
		// Stops at lastInventory without saving it. Everything below it is saved.
		if (guid.equals(lastInventory.guid))
			return true;
		
		//Grab the parent inventory slot where the item can be found
		int parentSlot = UniqueItem.getItemIndex(parentInventory, guid);

		yd itemstack;
		if (parentSlot >= 0){

			itemstack = parentInventory.a(parentSlot);

		} else if (parentSlot == -2 && parentInventory instanceof uc){

			itemstack = ((uc)parentInventory).o();

		} else {

			return false;

		}

		saveInventory(itemstack);

		if (parentSlot >= 0){
			parentInventory.a(parentSlot, itemstack);
		} else {
			((uc)parentInventory).b(itemstack);
		}

		if (parentInventory instanceof ItemStackInventory && !((ItemStackInventory)parentInventory).saveInventoryChainUntil(lastInventory))
			return false;

		return true;
	}
	//BEGIN - IInventory
	@Override
	public int j_() {
		return inventorySize;
	}

	@Override
	public yd a(int i) {
		if (i >= 0 && i < inventorySize)
			return items[i];
		return null;
	}

	@Override
	public yd a(int slot, int amount) {
		yd stack = a(slot);

		if (stack != null) {
			if (stack.b <= amount) {
				a(slot, null);
			} else {
				// Splits the amount off the original stack, leaving the remainder in the slot.
				stack = stack.a(amount);
				if (a(slot).b == 0) {
					a(slot, null);
				}
			}
		}

		return stack;
	}

	public yd a_(int i) {
		return null;
	}

	@Override
	public void a(int i, yd itemstack) {
		items[i] = itemstack;

		// Stack sizes are clamped to 64 when stored.
		if (itemstack != null && itemstack.b > d()) {
			itemstack.b = d();
		}
	}

	@Override
	public String b() {
		return "ItemStack-Inventory";
	}

	@Override
	public boolean c() {
		return false;
	}


	public int d() {
		return 64;
	}

	public void e() { }

	public boolean a(ue player){
		return true;
	}

	@Override
	public void k_() {}

	@Override
	public void g() {}

	/**
	 * Forbids inserting the item whose inventory this is, which would nest a bag inside itself.
	 */
	public boolean b(int slot, yd stack) {
		return !(UniqueItem.getIdentifier(stack).equals(guid));
	}
	//END - IInventory

	public String getIdentifier(){
		return guid;
	}

	public void copyInto(ItemStackInventory target){
		// Only shallow copies of the stacks are made, and both sides must have the same slot
		// count.
		if (inventorySize != target.inventorySize)
			throw new RuntimeException("Attempted to copy an ItemStackInventory into another inventory of different size");
		for (int i = 0; i < inventorySize; ++i)
			target.items[i] = items[i];
	}
}
