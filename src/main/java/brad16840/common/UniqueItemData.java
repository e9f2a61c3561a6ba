/*
 * Keeps per-world records, each a `by` tag keyed by a string id, in two maps: items and blocks.
 * Several methods send ids that start with "@" to blocks. On the server, writes and the creating
 * getters call the mark*Dirty methods, which recompute each subscriber's access from
 * PermissionGroup and push a tag through PacketHandler.sendDataUpdate. On the client, updateData
 * stores the tags it receives, and the permission checks read their "accessLevel" and "deleted"
 * entries instead. Callers should obtain the instance through get(world), because it copies
 * world.I into isClient on every call.
 */
package brad16840.common;

import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.abw;
import unnamed.all;
import unnamed.by;
import unnamed.cf;
import unnamed.cg;
import unnamed.cj;
import unnamed.cl;
import unnamed.uf;
import unnamed.ye;

public class UniqueItemData extends all {
	
	/**
	 * Key under which get() looks up and registers the single instance in the world.
	 */
	private static final String identifier = "BCMod-Items";
	/**
	 * Chooses the path: the server path uses the subscription cache and sends updates, the client
	 * path reads received tags. Only get() sets it.
	 */
	private boolean isClient;
	
	/**
	 * Keyed by "uuid" on load; on the client a value can be null after updateData records a
	 * denial.
	 */
	public HashMap<String, by> items = new HashMap<String, by>();
	/**
	 * Keyed by "blockpos" on load, and getBlockData(uuid, true) writes that field so a new record
	 * returns here on the next load.
	 */
	public HashMap<String, by> blocks = new HashMap<String, by>();
	
	/**
	 * Per id, the last access level computed for each player, with 0 meaning deleted or gone; weak
	 * keys let collected player objects drop out. On the client, updateData stores null values
	 * only to mark an id as known.
	 */
	public HashMap<String, WeakHashMap<uf, Integer>> subscribedPlayers = new HashMap<String, WeakHashMap<uf, Integer>>();
	
	public UniqueItemData(String name) {
		super(name);
	}
	
	@Override
	public void a(by tag) {
		subscribedPlayers.clear();
		items.clear();
		blocks.clear();
		
		Object[] elements = tag.c().toArray();
		for (int i = 0; i < elements.length; i++) {
			by element = (by)elements[i];
			if (element.b("uuid"))
				items.put(element.i("uuid"), element);
			else if (element.b("blockpos"))
				blocks.put(element.i("blockpos"), element);
		}
		
		// For all the changes introduced in 1.7.2
		ensure172Compatibility();
	}
	
	/**
	 * Recursive walk: a type-10 tag keeps the last "id" entry held as cj or cf and descends into
	 * nested by/cg children, while a type-9 tag recurses into each element; any other type is
	 * ignored. c() runs only when the id is above 0 and UniqueItem.ensureId172 reports a change.
	 */
	private void ensure172Compatibility(Object o) {
		if (!(o instanceof cl))
			return;
		
		int type = ((cl)o).a();
		if (type == 10) {
			int id = -1;
			by compound = (by)o;
			for (Object tag : compound.c()) {
				if (tag instanceof cj && ((cl)tag).e().equals("id")) {
					id = ((cj)tag).a;
				}
				else if (tag instanceof cf && ((cl)tag).e().equals("id")) {
					id = ((cf)tag).a;
				}
				else if (tag instanceof by || tag instanceof cg) {
					ensure172Compatibility(tag);
				}
			}
			
			if (id > 0 && UniqueItem.ensureId172(compound, id))
				c();
		}
		else if (type == 9) {
			cg list = (cg)o;
			for (int i = 0; i < list.c(); i++) {
				ensure172Compatibility(list.b(i));
			}
		}
	}
	
	/**
	 * Visits every stored item and block record; c() may run once for each compound that changed.
	 */
	private void ensure172Compatibility() {
		for (String key : items.keySet()) {
			ensure172Compatibility(items.get(key));
		}
		
		for (String key : blocks.keySet()) {
			ensure172Compatibility(blocks.get(key));
		}
	}
	
	@Override
	public void b(by tag) {
		for (Map.Entry<String, by> entry : items.entrySet()) {
			tag.a(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, by> entry : blocks.entrySet()) {
			tag.a(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Passing null still notifies: markItemDirty then sends a deleted tag to each subscriber.
	 */
	public void setItemData(String uuid, by data) {
		items.put(uuid, data);
		markItemDirty(uuid);
	}
	
	public void setBlockData(String uuid, by data) {
		blocks.put(uuid, data);
		markBlockDirty(uuid);
	}
	
	/**
	 * super.c() runs on both sides; only the server notifies. Each live subscriber's access is
	 * recomputed from the "I_"+uuid group and cached. The player receives a denied tag when access
	 * is 0 or below, and otherwise the record itself. Example: access 2 with a live record stores
	 * and sends that record with accessLevel 2.
	 */
	public void markItemDirty(String uuid) {
		super.c();
		
		if (this.isClient)
			return;
		
		if (this.subscribedPlayers.containsKey(uuid)) {
			for (uf player : this.subscribedPlayers.get(uuid).keySet()) {
				if (player != null) {
					int access = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(PermissionGroup.getPlayerPermission(player));
					
					this.subscribedPlayers.get(uuid).put(player, access);
					
					by tag = new by();
					tag.a("uuid", uuid);
					tag.a("denied", true);
					if (access > 0) {
						// Returns null for a deleted record; the deleted check below then replaces
						// the tag, so nothing null is ever sent.
						tag = getItemData(uuid, false);
					}
					if (tag != null) {
						// Written into the shared stored record, so b(by) also saves it.
						tag.a("accessLevel", access);
					}
					// A missing or deleted record overrides the access result and resets the
					// cached level to 0.
					if (!this.items.containsKey(uuid) || this.items.get(uuid) == null || this.items.get(uuid).b("deleted")) {
						tag = new by();
						tag.a("uuid", uuid);
						tag.a("deleted", true);
						
						this.subscribedPlayers.get(uuid).put(player, 0);
					}
					PacketHandler.sendDataUpdate(player, tag);
				}
			}
		}
	}
	
	/**
	 * Mirrors markItemDirty over blocks; the permission group still uses the "I_" prefix.
	 */
	public void markBlockDirty(String uuid) {
		super.c();
		
		if (this.isClient)
			return;
		
		if (this.subscribedPlayers.containsKey(uuid)) {
			for (uf player : this.subscribedPlayers.get(uuid).keySet()) {
				if (player != null) {
					int access = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(PermissionGroup.getPlayerPermission(player));
					
					this.subscribedPlayers.get(uuid).put(player, access);
					
					by tag = new by();
					tag.a("uuid", uuid);
					tag.a("denied", true);
					if (access > 0) {
						tag = getBlockData(uuid, false);
					}
					if (tag != null) {
						tag.a("accessLevel", access);
					}
					if (!this.blocks.containsKey(uuid) || this.blocks.get(uuid) == null || this.blocks.get(uuid).b("deleted")) {
						tag = new by();
						tag.a("uuid", uuid);
						tag.a("deleted", true);
						
						this.subscribedPlayers.get(uuid).put(player, 0);
					}
					PacketHandler.sendDataUpdate(player, tag);
				}
			}
		}
	}
		
	/**
	 * Server only. It removes the record and its permission group, sends every subscriber a
	 * deleted tag, and caches 0 for them (null keys included). Then it calls c().
	 */
	public void deleteItem(abw world, String uuid) {
		if (this.isClient)
			return;
		
		HashMap<String, by> map = uuid.startsWith("@") ? this.blocks : this.items;
		
		map.remove(uuid);
		PermissionGroup.getGroup(world, "I_" + uuid).deleteGroup(world);
		
		if (this.subscribedPlayers.containsKey(uuid)) {
			for (uf player : this.subscribedPlayers.get(uuid).keySet()) {
				if (player != null) {
					by tag = new by();
					tag.a("uuid", uuid);
					tag.a("deleted", true);
					
					PacketHandler.sendDataUpdate(player, tag);
				}
				
				this.subscribedPlayers.get(uuid).put(player, 0);
			}
		}
		
		c();
	}

	public boolean isPermissionDeleted(uf player, String uuid) {
		// "none" always counts as deleted.
		if (uuid.equals("none"))
			return true;
		
		HashMap<String, by> map = uuid.startsWith("@") ? this.blocks : this.items;
		
		if (!this.isClient) {
			// On the server, this is true only for a subscribed player whose record is now gone,
			// as after deleteItem; players who never subscribed get false.
			if (this.subscribedPlayers.containsKey(uuid) && this.subscribedPlayers.get(uuid).containsKey(player) && !map.containsKey(uuid))
				return true;
		}
		else {
			// A denied entry stored as null returns false here, not deleted.
			if (map.containsKey(uuid) && map.get(uuid) != null && map.get(uuid).b("deleted"))
				return true;
		}
		return false;
	}

	/**
	 * The server compares the cached subscription level, so a player must have gone through
	 * subscribePlayer first. Example: permission 1 with cached 0 gives false. The client compares
	 * the received accessLevel instead.
	 */
	public boolean hasRequiredPermission(uf player, String uuid, int permission) {
		if (uuid.equals("none"))
			return false;
		
		HashMap<String, by> map = uuid.startsWith("@") ? this.blocks : this.items;
		
		if (!this.isClient) {
			if (this.subscribedPlayers.containsKey(uuid) && this.subscribedPlayers.get(uuid).containsKey(player) && map.containsKey(uuid) &&
				this.subscribedPlayers.get(uuid).get(player) >= permission)
				return true;
		}
		else {
			if (map.containsKey(uuid) && map.get(uuid) != null && !map.get(uuid).b("deleted") && map.get(uuid).e("accessLevel") >= permission)
				return true;
		}
		return false;
	}
	
	/**
	 * Skips the subscription cache and asks the groups directly, casting the "P_"+playerUuid group
	 * to PermissionPlayer. It always returns false on the client.
	 */
	public boolean strictlyHasRequiredPermission(abw world, String playerUuid, String objectUuid, int permission) {
		if (this.isClient)
			return false;
		return PermissionGroup.getGroup(world, "I_" + objectUuid).getAccessLevel((PermissionPlayer)PermissionGroup.getGroup(world, "P_" + playerUuid)) >= permission;
	}
	
	/**
	 * The server needs a subscription with a cached level above 0; the client returns any record
	 * that isn't deleted.
	 */
	public by getItemData(uf player, String uuid) {
		if (uuid.equals("none"))
			return null;
		
		if (!this.isClient) {
			if (this.subscribedPlayers.containsKey(uuid) && this.subscribedPlayers.get(uuid).containsKey(player) && this.items.containsKey(uuid) &&
				this.subscribedPlayers.get(uuid).get(player) > 0)
				return this.items.get(uuid);
		}
		else {
			if (this.items.containsKey(uuid) && this.items.get(uuid) != null && !this.items.get(uuid).b("deleted"))
				return this.items.get(uuid);
		}
		return null;
	}
	
	/**
	 * Same rules as getItemData(player, uuid), but with no "none" check.
	 */
	public by getBlockData(uf player, String uuid) {
		if (!this.isClient) {
			if (this.subscribedPlayers.containsKey(uuid) && this.subscribedPlayers.get(uuid).containsKey(player) && this.blocks.containsKey(uuid) &&
				this.subscribedPlayers.get(uuid).get(player) > 0)
				return this.blocks.get(uuid);
		}
		else {
			if (this.blocks.containsKey(uuid) && this.blocks.get(uuid) != null && !this.blocks.get(uuid).b("deleted"))
				return this.blocks.get(uuid);
		}
		return null;
	}
	
	public by getItemData(String uuid, boolean canCreate) {
		if (uuid.equals("none"))
			return null;
		
		// A deleted record counts as absent, so canCreate replaces it with a fresh tag that has
		// only "uuid".
		if (this.items.containsKey(uuid) && this.items.get(uuid) != null && !this.items.get(uuid).b("deleted"))
			return this.items.get(uuid);
		if (!canCreate)
			return null;
		
		by tag = new by();
		tag.a("uuid", uuid);
		
		this.items.put(uuid, tag);
		// Notifies existing subscribers, which sends the new record to them.
		markItemDirty(uuid);
		
		return tag;
	}
	
	public by getBlockData(String uuid, boolean canCreate) {
		if (uuid.equals("none"))
			return null;
		
		if (this.blocks.containsKey(uuid) && this.blocks.get(uuid) != null && !this.blocks.get(uuid).b("deleted"))
			return this.blocks.get(uuid);
		if (!canCreate)
			return null;
		
		by tag = new by();
		tag.a("blockpos", uuid);
		
		this.blocks.put(uuid, tag);
		markBlockDirty(uuid);
		
		return tag;
	}
	
	/**
	 * Creates and registers the instance on first use, then refreshes isClient.
	 */
	public static UniqueItemData get(abw world) {
		UniqueItemData data = (UniqueItemData) world.a(UniqueItemData.class, identifier);
		
		if (data == null) {
			data = new UniqueItemData(identifier);
			world.a(identifier, data);
		}
		
		data.isClient = world.I;
		
		return data;
	}

	/**
	 * The server always answers true; the client answers true once updateData has recorded the id.
	 */
	public boolean isSubscribed(String uuid) {
		if (this.isClient)
			return this.subscribedPlayers.containsKey(uuid);
		
		return true;
	}

	/**
	 * Collects outgoing tags into tags instead of sending them. For a live record it stores the
	 * new access level before adding anything. Below 1 it adds a denied tag; otherwise it adds the
	 * record with accessLevel and may recurse into contained unique items.
	 */
	public void subscribePlayer(uf player, String uuid, ArrayList<by> tags, boolean subscribeContents) {
		if (uuid == null)
			return;
		if (uuid.startsWith("@")) {
			subscribePlayerToBlock(player, uuid, tags);
			return;
		}
		if (uuid.equals("none"))
			return;
		
		if (this.items.containsKey(uuid) && this.items.get(uuid) != null && !this.items.get(uuid).b("deleted")) {
			int access = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(PermissionGroup.getPlayerPermission(player));
			// An unchanged cached level adds no tag. Because the level is stored before recursing,
			// a container reached again while recursing stops here.
			if (this.subscribedPlayers.containsKey(uuid) && this.subscribedPlayers.get(uuid).containsKey(player) &&
				this.subscribedPlayers.get(uuid).get(player) == access)
				return;
			
			if (!this.subscribedPlayers.containsKey(uuid))
				this.subscribedPlayers.put(uuid, new WeakHashMap<uf, Integer>());
			this.subscribedPlayers.get(uuid).put(player, access);
			
			if (access < 1) {
				by tag = new by();
				tag.a("uuid", uuid);
				tag.a("denied", true);
				tags.add(tag);
				return;
			}
			
			by tag = this.items.get(uuid);
			tag.a("accessLevel", access);
			tags.add(tag);
			
			if (tag.b("inventory") && tag.l("inventory").b("container-type")) {
				// Subscribe the player to the contents of the item
				if (!subscribeContents && UniqueItem.getContainerType(tag.l("inventory").i("container-type")).subscribeToContents())
					subscribeContents = true;
				
				if (subscribeContents) {
					// getInventory checks level 1 through hasRequiredPermission, which on the
					// server reads the level just cached above.
					UniqueItemInventory inventory = UniqueItemInventory.getInventory(player, uuid);
					for (int i = 0; i < inventory.j_(); i++) {
						ye stack = inventory.a(i);
						if (UniqueItem.hasIdentifier(stack) && ((UniqueItem)stack.b()).hasUniqueData()) {
							subscribePlayer(player, UniqueItem.getIdentifier(stack), tags, subscribeContents);
						}
					}
				}
			}
		}
		else {
			by tag = new by();
			tag.a("uuid", uuid);
			tag.a("deleted", true);
			tags.add(tag);
			
			if (!this.subscribedPlayers.containsKey(uuid))
				this.subscribedPlayers.put(uuid, new WeakHashMap<uf, Integer>());
			this.subscribedPlayers.get(uuid).put(player, 0);
		}
	}

	/**
	 * Same flow as the item path, but contained entries are handed to the record's ProtectedBlock
	 * type, if one is found for "block-type".
	 */
	private void subscribePlayerToBlock(uf player, String uuid, ArrayList<by> tags) {
		if (uuid == null)
			return;
		
		if (this.blocks.containsKey(uuid) && this.blocks.get(uuid) != null && !this.blocks.get(uuid).b("deleted")) {
			int access = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(PermissionGroup.getPlayerPermission(player));
			if (this.subscribedPlayers.containsKey(uuid) && this.subscribedPlayers.get(uuid).containsKey(player) &&
				this.subscribedPlayers.get(uuid).get(player) == access)
				return;
			
			if (!this.subscribedPlayers.containsKey(uuid))
				this.subscribedPlayers.put(uuid, new WeakHashMap<uf, Integer>());
			this.subscribedPlayers.get(uuid).put(player, access);
			
			if (access < 1) {
				by tag = new by();
				tag.a("uuid", uuid);
				tag.a("denied", true);
				tags.add(tag);
				return;
			}
			
			by tag = this.blocks.get(uuid);
			tag.a("accessLevel", access);
			tags.add(tag);
			
			if (tag.b("block-type")) {
				UniqueItem.ProtectedBlock block = UniqueItem.getProtectedBlockType(tag.i("block-type"));
				if (block != null)
					block.subscribeToSubItems(player, this, tag, tags);
			}
		}
		else {
			by tag = new by();
			tag.a("uuid", uuid);
			tag.a("deleted", true);
			tags.add(tag);
			
			if (!this.subscribedPlayers.containsKey(uuid))
				this.subscribedPlayers.put(uuid, new WeakHashMap<uf, Integer>());
			this.subscribedPlayers.get(uuid).put(player, 0);
		}
	}

	/**
	 * Client-side sink for received tags. Each branch maps the id to a null subscription value,
	 * which is what makes isSubscribed true. A denied tag stores a null record, and a deleted tag
	 * is stored as is.
	 */
	public void updateData(by tag) {
		if (tag == null)
			return;
		
		if (tag.n("denied")) {
			String uuid = tag.i("uuid");
			this.subscribedPlayers.put(uuid, null);
			(uuid.startsWith("@") ? this.blocks : this.items).put(uuid, null);
		}
		else if (tag.b("deleted")) {
			String uuid = tag.i("uuid");
			this.subscribedPlayers.put(uuid, null);
			(uuid.startsWith("@") ? this.blocks : this.items).put(uuid, tag);
		}
		else {
			String uuid = null;
			// "blockpos" wins over "uuid". A tag with neither is ignored.
			if (tag.b("blockpos"))
				uuid = tag.i("blockpos");
			else if (tag.b("uuid"))
				uuid = tag.i("uuid");
			else return;
			
			this.subscribedPlayers.put(uuid, null);
			(uuid.startsWith("@") ? this.blocks : this.items).put(uuid, tag);
		}
	}

	public static Translatable genericItem = new Translatable("genericitem");
	/**
	 * Example: action "open" nests the key "action.permission.open" inside "problem.permission",
	 * along with item.
	 */
	public static Translatable permissionError(String action, Object item) {
		return new Translatable("problem.permission", new Translatable("action.permission." + action), item);
	}
	
}
