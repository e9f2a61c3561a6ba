/*
 * Presents a stored item's "inventory" sub-tag from UniqueItemData as a width×height grid of ye
 * slots. Instances are cached per uuid through weak references, in separate maps for world.I true
 * and false. getInventory and createInventory reuse a cached one when it is reachable, refreshing
 * it if the stored "save-count" differs from transactionId. Slot edits change only the items array
 * until saveInventory writes them back and calls markItemDirty, which pushes the change to
 * subscribers.
 */
package brad16840.common;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.abw;
import unnamed.by;
import unnamed.mo;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

public class UniqueItemInventory implements mo {
	
	/**
	 * Key of the backing record in UniqueItemData's items map.
	 */
	protected String uuid;
	public abw world;
	public int width;
	public int height;
	
	public ye[] items;
	/**
	 * Equals the stored "save-count" while this grid is in step with the record.
	 */
	public int transactionId;
	
	public UniqueItem.ContainerItem itemType;
	
	/**
	 * Cleared references are removed lazily when next looked up.
	 */
	public static HashMap<String, WeakReference<UniqueItemInventory>> openServerInventories = new HashMap<String, WeakReference<UniqueItemInventory>>();
	public static HashMap<String, WeakReference<UniqueItemInventory>> openClientInventories = new HashMap<String, WeakReference<UniqueItemInventory>>();
	/**
	 * Lookup only, with no permission check.
	 */
	public static UniqueItemInventory retrieveInventory(String uuid, boolean server) {
		HashMap<String, WeakReference<UniqueItemInventory>> inventories = server ? openServerInventories : openClientInventories;
		if (inventories.containsKey(uuid)) {
			WeakReference<UniqueItemInventory> ref = inventories.get(uuid);
			if (ref != null && ref.get() != null)
				return ref.get();
			
			inventories.remove(uuid);
		}
		
		return null;
	}
	
	private static boolean canPlayerUseInventory(uf player, String uuid) {
		// A null player skips the check. Otherwise level 1 is required, which on the server needs
		// an existing subscription.
		if (player == null)
			return true;
		return UniqueItemData.get(player.q).hasRequiredPermission(player, uuid, 1);
	}
	
	public static UniqueItemInventory getInventory(uf player, String uuid) {
		return getInventory(player, player.q, uuid);
	}
	public static UniqueItemInventory getInventory(uf player, abw world, String uuid) {
		if (!canPlayerUseInventory(player, uuid))
			return null;
		
		HashMap<String, WeakReference<UniqueItemInventory>> inventories = !world.I ? openServerInventories : openClientInventories;
		if (inventories.containsKey(uuid)) {
			WeakReference<UniqueItemInventory> ref = inventories.get(uuid);
			if (ref != null && ref.get() != null) {
				UniqueItemInventory inventory = ref.get();
				// The cached instance is reused only for the same world object. If its tag is now
				// null, the code falls through, and getItemData returns null as well.
				if (inventory != null && inventory.world == world) {
					by tag = inventory.getCompoundTag(world, "inventory");
					if (tag != null) {
						if (inventory.transactionId != tag.e("save-count"))
							inventory.refreshInventory();
						return inventory;
					}
				}
			}
			else inventories.remove(uuid);
		}
		
		UniqueItemData data = UniqueItemData.get(world);
		by tag = data.getItemData(uuid, false);
		// Records lacking an "inventory" with a "container-type" give null, as does a constructor
		// exception.
		if (tag == null || !tag.b("inventory") || !tag.l("inventory").b("container-type"))
			return null;
		
		UniqueItem.ContainerItem type = UniqueItem.getContainerType(tag.l("inventory").i("container-type"));
		if (type == null)
			return null;
		
		UniqueItemInventory inventory = null;
		try {
			inventory = new UniqueItemInventory(type, world, uuid);
		} catch (RuntimeException e) { inventory = null; }
		
		if (inventory != null)
			inventories.put(uuid, new WeakReference<UniqueItemInventory>(inventory));
		return inventory;
	}
	
	/**
	 * Uses the given type instead of a stored "container-type", so it can open an item whose
	 * inventory was never saved. Its cache check does not compare worlds.
	 */
	public static UniqueItemInventory createInventory(yc type, uf player, String uuid) {
		if (!canPlayerUseInventory(player, uuid))
			return null;
		
		HashMap<String, WeakReference<UniqueItemInventory>> inventories = !player.q.I ? openServerInventories : openClientInventories;
		if (inventories.containsKey(uuid)) {
			WeakReference<UniqueItemInventory> ref = inventories.get(uuid);
			if (ref != null && ref.get() != null) {
				UniqueItemInventory inventory = ref.get();
				by tag = inventory.getCompoundTag(player.q, "inventory");
				if (tag != null) {
					if (inventory.transactionId != tag.e("save-count"))
						inventory.refreshInventory();
					return inventory;
				}
			}
			else inventories.remove(uuid);
		}
		
		if (!(type instanceof UniqueItem.ContainerItem))
			return null;
		
		UniqueItemInventory inventory = null;
		try {
			inventory = new UniqueItemInventory((UniqueItem.ContainerItem)type, player.q, uuid);
		} catch (RuntimeException e) { inventory = null; }
		
		if (inventory != null)
			inventories.put(uuid, new WeakReference<UniqueItemInventory>(inventory));
		return inventory;
	}
	
	/**
	 * Throws for "none", a null type or an unreadable record; callers turn this into null. An
	 * empty "inventory" is added and marked dirty when absent.
	 */
	protected UniqueItemInventory(UniqueItem.ContainerItem contType, abw world, String uuid) {
		this.itemType = contType;
		this.uuid = uuid;
		this.world = world;
		
		if (uuid.equals("none") || contType == null)
			throw new RuntimeException("Attempted to open the inventory of a non-unique item");
		
		UniqueItemData data = UniqueItemData.get(world);
		by tag = data.getItemData(uuid, false);
		if (tag == null)
			throw new RuntimeException("You don't have permission to open that item's inventory");
		
		if (!tag.b("inventory")) {
			tag.a("inventory", new by());
			UniqueItemData.get(world).markItemDirty(uuid);
		}
		
		tag = getCompoundTag(world, "inventory");
		if (tag == null)
			throw new RuntimeException("You don't have permission to open that item's inventory");
		
		this.width = contType.getSlotWidth(world, tag, uuid);
		this.height = contType.getSlotHeight(world, tag, uuid);
		this.transactionId = tag.e("save-count");
		// Example: width 9 and height 3 give 27 slots.
		this.items = new ye[this.width * this.height];
		
		refreshInventory();
	}
	
	/**
	 * A null type returns the whole record. Otherwise a missing sub-tag is created and marked
	 * dirty before it is returned.
	 */
	public by getCompoundTag(abw world, String type) {
		UniqueItemData data = UniqueItemData.get(world);
		by tag = data.getItemData(this.uuid, false);
		if (tag == null)
			return null;
		if (type == null)
			return tag;

		if (!tag.b(type)) {
			tag.a(type, new by());
			UniqueItemData.get(world).markItemDirty(this.uuid);
		}
		
		return tag.l(type);
	}
	
	public boolean refreshInventory() {
		by tag = getCompoundTag(this.world, "inventory");
		if (tag == null)
			return false;

		// The array is reallocated only when the container type reports new dimensions, dropping
		// unsaved slot contents.
		if (this.width != this.itemType.getSlotWidth(this.world, tag, this.uuid) ||
			this.height != this.itemType.getSlotHeight(this.world, tag, this.uuid)) {
			this.width = this.itemType.getSlotWidth(this.world, tag, this.uuid);
			this.height = this.itemType.getSlotHeight(this.world, tag, this.uuid);
			this.items = new ye[this.width * this.height];
		}
		this.transactionId = tag.e("save-count");
		
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				// Column-major keys map to row-major indices. Example: width 9, key "x2y1" goes to
				// index 11.
				int index = y * this.width + x;
				if (tag.b("x" + x + "y" + y))
					this.items[index] = UniqueItem.loadItemStackFromNBT(tag.l("x" + x + "y" + y));
				else this.items[index] = null;
			}
		}
		return true;
	}
	
	/**
	 * Bumping transactionId together with the stored count keeps this instance from refreshing
	 * itself on its next lookup.
	 */
	public boolean saveInventory() {
		by tag = getCompoundTag(this.world, "inventory");
		if (tag == null)
			return false;
		
		this.transactionId++;
		tag.a("save-count", this.transactionId);
		tag.a("container-type", itemType.getContainerItemType());
		
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				int index = y * this.width + x;
				if (this.items[index] != null) {
					if (this.items[index].b() instanceof UniqueItem.UpdatableItem)
						((UniqueItem.UpdatableItem)this.items[index].b()).updateItemStack(null, this.items[index]);
					tag.a("x" + x + "y" + y, UniqueItem.writeItemStackToNBT(this.items[index], null));
				}
				else tag.o("x" + x + "y" + y);
			}
		}
		
		UniqueItemData.get(this.world).markItemDirty(uuid);
		return true;
	}
	
	@Override
	public int j_() {
		return this.width * this.height;
	}

	@Override
	public ye a(int index) {
		if (index >= 0 && index < this.width * this.height)
			return this.items[index];
		return null;
	}

	@Override
	public ye a(int index, int count) {
		ye stack = a(index);
		if (stack != null) {
			if (stack.b <= count) {
				a(index, null);
			}
			else {
				stack = stack.a(count);
				if (a(index).b == 0)
					a(index, null);
			}
		}
		
		return stack;
	}
	
	public ye a_(int index) {
		return null;
	}

	@Override
	public void a(int index, ye stack) {
		if (index < 0 || index >= this.width * this.height)
			return;
		
		this.items[index] = stack;
		
		if (stack != null && stack.b > d())
			stack.b = d();
	}
	
	@Override
	public String b() {
		return "UniqueItem-Inventory";
	}

	@Override
	public boolean c() {
		return false;
	}
	
	@Override
	public int d() {
		return 64;
	}
	
	@Override
	public void e() {
		
	}

	@Override
	public boolean a(uf player) {
		return true;
	}

	@Override
	public void k_() {}
	@Override
	public void g() {}

	@Override
	public boolean b(int index, ye stack) {
		return !UniqueItem.getIdentifier(stack).equals(uuid);
	}
	
	public String getIdentifier() {
		return uuid;
	}
	
}
