/*
 * Gives item stacks a string identifier and finds identified stacks in a player's inventories. The
 * identifier is stored under "stackId" and as a "BCMod: " lore line. Searches cover the base
 * inventories first, then go breadth first through the inventories of container items found inside
 * them. Static registries map type names to container-item and protected-block handlers, and
 * weakly held providers supply the base inventories. setIdentifier hands off to onIdentification,
 * which seeds the UniqueItemData entry and an "I_" permission group. The closing helpers convert
 * between numeric ids and "modId:name" descriptors when stacks are written to or read from tags.
 */
package brad16840.common;

import brad16840.common.permissions.PermissionGroup;

import cpw.mods.fml.common.registry.GameRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.abw;
import unnamed.aqz;
import unnamed.by;
import unnamed.cg;
import unnamed.ck;
import unnamed.cl;
import unnamed.mo;
import unnamed.ud;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;
import unnamed.zh;

public class UniqueItem extends yc
{
    public static interface ProtectedBlock
    {
        public void subscribeToSubItems(uf player, UniqueItemData items, by tag, ArrayList<by> tags);
        public String getProtectedBlockType();
    }
    
    public static interface ItemStackCallback
    {
        public void callback(ye item);
    }
    
    public static interface BaseInventoryProvider
    {
        public mo getInventory(uf player);
    }
    
    /**
     * Held by a static field, so its weak reference below is never cleared and getBaseInventories
     * always includes player.bn.
     */
    private static BaseInventoryProvider playerInventoryProvider = new BaseInventoryProvider(){
        @Override
        public mo getInventory(uf player)
        {
            return player.bn;
        }
    };
    /**
     * Weak references let a registered provider be collected without unregistering; dead entries
     * are pruned lazily while iterating.
     */
    private static ArrayList<WeakReference<BaseInventoryProvider>> baseInventoryProviders = new ArrayList();
    
    private static HashMap<String, ContainerItem> registeredContainerTypes = new HashMap<String, ContainerItem>();
    private static HashMap<String, ProtectedBlock> registeredProtectedBlockTypes = new HashMap<String, ProtectedBlock>();
    
    /**
     * Keys come from the template's getContainerItemType; registering the same type twice throws a
     * RuntimeException rather than replacing the first template.
     */
    public static void registerContainerItem(ContainerItem template)
    {
        String id = template.getContainerItemType();
        if( registeredContainerTypes.containsKey(id) )
            throw new RuntimeException("The container-item type '" + id + "' was registered twice");
        registeredContainerTypes.put(id, template);
    }
    
    /**
     * Returns null for an unknown or null-mapped type id.
     */
    public static ContainerItem getContainerType(String typeId)
    {
        if( registeredContainerTypes.containsKey(typeId) )
            return registeredContainerTypes.get(typeId);
        else
            return null;
    }
    
    public static void registerProtectedBlockType(ProtectedBlock template)
    {
        String id = template.getProtectedBlockType();
        if( registeredProtectedBlockTypes.containsKey(id) )
            throw new RuntimeException("The protected block type '" + id + "' was registered twice");
        registeredProtectedBlockTypes.put(id, template);
    }
    
    public static ProtectedBlock getProtectedBlockType(String typeId)
    {
        if( registeredProtectedBlockTypes.containsKey(typeId) )
            return registeredProtectedBlockTypes.get(typeId);
        else
            return null;
    }
    
    public static void registerBaseInventoryProvider(BaseInventoryProvider handler)
    {
        baseInventoryProviders.add(new WeakReference(handler));
    }
    
    /**
     * Runs once when the class loads, so the default provider is registered before any search.
     */
    static
    {
        registerBaseInventoryProvider(playerInventoryProvider);
    }
    
    /**
     * Builds a fresh list on every call, in registration order; providers returning null are
     * skipped, so the list may be shorter than the provider count.
     */
    public static ArrayList<mo> getBaseInventories(uf player)
    {
        ArrayList<mo> inventories = new ArrayList<mo>();
        for(Iterator i = baseInventoryProviders.iterator(); i.hasNext();)
        {
            WeakReference<BaseInventoryProvider> w = (WeakReference)i.next();
            // Removing through the iterator is what keeps the removal legal during traversal.
            if( w == null || w.get() == null )
            {
                i.remove();
                continue;
            }
            
            mo inventory = w.get().getInventory(player);
            if( inventory != null )
                inventories.add(inventory);
        }
        return inventories;
    }
    
    public UniqueItem(int id)
    {
        super(id);
    }

    /**
     * When Common.disableChestOpening is set this always returns false; otherwise it reacts only
     * to three specific block types at the target position.
     */
    public boolean onItemUseFirst(ye stack, uf player, abw world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
    {
        if( Common.disableChestOpening )
            return false;
        // An id of 0 is skipped before indexing aqz.s, so empty positions never match.
        int blockId = world.a(x, y, z);
        if( blockId > 0 && (
                aqz.s[blockId] == aqz.az ||
                aqz.s[blockId] == aqz.bX ||
                aqz.s[blockId] == aqz.aD ) )
        {
            Common.ensureInventorySubscribed(player, player.bn);
            // Subscription happens for every world; only when world.I is true is the chest
            // container actually opened through PacketHandler, yet both paths report the use as
            // handled.
            if( !world.I )
                return true;
            
            PacketHandler.openChestContainer(new BlockPos(x, y, z));
            
            return true;
        }
        return false;
    }
    
    /**
     * Returns false for a null stack or a stack without a tag, so callers can pass empty slots
     * directly.
     */
    public static boolean hasIdentifier(ye stack)
    {
        if( stack == null )
            return false;
        by tag = stack.q();
        if( tag == null )
            return false;
        
        // A "stackId" entry wins; the lore scan is the fallback for stacks that carry the
        // identifier only as a lore line.
        if( tag.b("stackId") )
            return true;
        cg lore = tag.m("Lore");
        for(int i = 0; i < lore.c(); i++)
        {
            cl entry = lore.b(i);
            if( !(entry instanceof ck) )
                continue;
            if( isUUID(((ck)entry).a) )
                return true;
        }
        
        return false;
    }
    
    /**
     * "none" is the sentinel for unidentified stacks, so comparing any empty slot against a real
     * id simply fails to match.
     */
    public static String getIdentifier(ye stack)
    {
        if( !hasIdentifier(stack) )
            return "none";
        
        by tag = stack.q();
        
        // A lore-only identifier is returned with its "BCMod: " prefix intact, while a "stackId"
        // value comes back as stored.
        if( tag.b("stackId") )
            return tag.i("stackId");
        
        cg lore = tag.m("Lore");
        for(int i = 0; i < lore.c(); i++)
        {
            cl entry = lore.b(i);
            if( !(entry instanceof ck) )
                continue;
            if( isUUID(((ck)entry).a) )
                return ((ck)entry).a;
        }
        
        return "none";
    }
    
    /**
     * Accepts "BCMod: " followed by five dash-separated hex groups of lengths 8, 4, 4, 4 and 12;
     * e.g. "BCMod: 0123abcd-0000-1111-2222-33334444aaaa" passes, while a group of wrong length or
     * a non-hex character fails.
     */
    private static boolean isUUID(String s)
    {
        if( !s.startsWith("BCMod: ") )
            return false;
        // 7 is the length of the "BCMod: " prefix; split drops trailing empty strings, so a
        // trailing dash yields four parts and is rejected.
        String[] parts = s.substring(7).split("-");
        if( parts.length != 5)
            return false;
        if( parts[0].length() != 8 ||
            parts[1].length() != 4 ||
            parts[2].length() != 4 ||
            parts[3].length() != 4 ||
            parts[4].length() != 12 )
            return false;
        
        for(int i = 0; i < parts.length; i++)
            if( !parts[i].matches("^[\\da-fA-F]+$") )
                return false;
        return true;
    }
    
    /**
     * Creates the tag if missing, then writes "stackId" and rebuilds the lore before firing the
     * item's onIdentification hook.
     */
    public static void setIdentifier(uf player, ye stack, String id)
    {
        by tag = stack.q();
        
        if( tag == null )
        {
            tag = new by();
            stack.d(tag);
        }
        
        tag.a("stackId", id);
        
        // Copying every non-identifier entry into a new list keeps other lore lines in order and
        // drops earlier identifier lines, so repeated calls leave exactly one.
        cg newLore = new cg("Lore");
        cg lore = tag.m("Lore");
        for(int i = 0; i < lore.c(); i++)
        {
            cl entry = lore.b(i);
            if( !(entry instanceof ck) || !isUUID(((ck)entry).a) )
                newLore.a(entry);
        }
        newLore.a(new ck("", "BCMod: " + id));
        
        tag.a("Lore", newLore);
        
        // Only UniqueItem subclasses get the callback; other items receive the tag changes alone.
        if( stack.b() instanceof UniqueItem )
            ((UniqueItem)stack.b()).onIdentification(player, stack, id);
    }
    
    /**
     * Resolves getItemIndex, including the -2 case that reads ud.o() instead of a slot; returns
     * null when nothing matches.
     */
    public static ye getItem(mo inventory, String id)
    {
        int i = getItemIndex(inventory, id);
        if( i < 0 )
        {
            if( i == -2 && inventory instanceof ud )
                return ((ud)inventory).o();
            return null;
        }
        return inventory.a(i);
    }
    
    // Returns -2 when the match is the player's held stack rather than a slot
    public static int getItemIndex(mo inventory, String id)
    {
        if( inventory == null )
            return -1;
        
        for(int i = 0; i < inventory.j_(); i++)
        {
            ye stack = inventory.a(i);
            if( getIdentifier(stack).equals(id) )
                return i;
        }
        
        if( inventory instanceof ud )
        {
            ye stack = ((ud)inventory).o();
            if( getIdentifier(stack).equals(id) )
                return -2;
        }
        
        return -1;
    }
    
    public boolean hasUniqueData()
    {
        return true;
    }

    /**
     * Seeds the data entry only when player.q.I is false and the uuid is not yet in data.items;
     * the container entries and permission group below are checked and set on each call.
     */
    public void onIdentification(uf player, ye stack, String uuid)
    {
        if( !hasUniqueData() )
            return;
        
        UniqueItemData data = UniqueItemData.get(player.q);
        
        if( !player.q.I && !data.items.containsKey(uuid) )
        {
            by tag = new by();
            // When stack.p() is true, the stack's existing tag becomes the stored data, and the
            // stack keeps only "stackId" and one identifier lore line.
            if( stack.p() )
            {
                tag = (by)stack.q().b();
                if( tag == null )
                    tag = new by();
                by idTag = new by();
                idTag.a("stackId", uuid);
                cg lore = new cg("Lore");
                lore.a(new ck("", "BCMod: " + uuid));
                idTag.a("Lore", lore);
                stack.d(idTag);
            }
            // Tagging the stored compound with its own uuid lets the data entry name its item.
            tag.a("uuid", uuid);
            data.items.put(uuid, tag);
            data.markItemDirty(uuid);
        }
        
        by tag = data.getItemData(uuid, true);
        
        // Container items get an "inventory" compound with its "container-type" set once; later
        // calls keep an existing type.
        if( stack.b() instanceof ContainerItem )
        {
            if( !tag.b("inventory") )
                tag.a("inventory", new by());
            tag = tag.l("inventory");
            if(!tag.b("container-type"))
                tag.a("container-type", ((ContainerItem)stack.b()).getContainerItemType());
        }
        
        data.markItemDirty(uuid);
        // The group is created once per item; the owner becomes the identifying player and the
        // parent the special allow group, then it is marked dirty to persist.
        if( !PermissionGroup.hasGroup(player.q, "I_" + uuid) )
        {
            PermissionGroup group = PermissionGroup.getGroup(player.q, "I_" + uuid);
            group.owner = PermissionGroup.getPlayerPermission(player);
            group.parent = PermissionGroup.getGroup(player.q, PermissionGroup.SpecialPermissionGroup.allowId);
            group.markDirty(player.q);
        }
    }
    
    /**
     * Reports whether id occurs in this inventory and, as a side effect, queues every
     * not-yet-visited container-item stack into unvisited. It also records in visited the
     * inventory it was found in; "none" means a base inventory.
     */
    public static boolean scanInventory(mo inventory, String id, HashMap<String, String> visited, ArrayList<String> unvisited, String inventoryId)
    {
        if( inventory == null )
            return false;
        
        boolean foundId = false;
        
        for(int i = 0; i < inventory.j_(); i++)
        {
            ye stack = inventory.a(i);
            String uuid = getIdentifier(stack);
            if( uuid.equals(id) )
                foundId = true;
            // Checking visited before queuing stops a container reached by two paths from being
            // scanned twice.
            if( stack != null && stack.b() instanceof ContainerItem && !visited.containsKey(uuid) )
            {
                unvisited.add(uuid);
                visited.put(uuid, inventoryId);
            }
        }
        
        if( inventory instanceof ud )
        {
            ye stack = ((ud)inventory).o();
            String uuid = getIdentifier(stack);
            if( uuid.equals(id) )
                foundId = true;
            if( stack != null && stack.b() instanceof ContainerItem && !visited.containsKey(uuid) )
            {
                unvisited.add(uuid);
                visited.put(uuid, inventoryId);
            }
        }
        
        return foundId;
    }
    
    /**
     * Applies callback to every matching stack, including the ud.o() stack, and returns the match
     * count.
     */
    private static int modifyItems(mo inventory, String id, ItemStackCallback callback)
    {
        int items = 0;
        
        for(int i = 0; i < inventory.j_(); i++)
        {
            ye stack = inventory.a(i);
            if( getIdentifier(stack).equals(id) )
            {
                items++;
                callback.callback(stack);
            }
        }
        
        if( inventory instanceof ud )
        {
            ye stack = ((ud)inventory).o();
            if( getIdentifier(stack).equals(id) )
            {
                items++;
                callback.callback(stack);
            }
        }
        
        // Only persists when something changed and the inventory is a UniqueItemInventory.
        if( items > 0 && inventory instanceof UniqueItemInventory )
            ((UniqueItemInventory)inventory).saveInventory();
        
        return items;
    }
    
    public static ye findItem(uf player, String id)
    {
        return getItem(getInventoryContaining(player, id, null), id);
    }
    
    /**
     * Returns the total number of stacks with this id passed to callback across base inventories
     * and nested container inventories. A null baseInventories means the player's registered base
     * inventories.
     */
    public static int modifyItems(uf player, String id, List<mo> baseInventories, ItemStackCallback callback)
    {
        // Refusing "none" stops the callback from running on every unidentified or empty slot.
        if( id.equals("none") )
            return 0;
        int items = 0;
        
        if( baseInventories == null )
            baseInventories = getBaseInventories(player);
        
        Iterator<mo> iterator = baseInventories.iterator();
        HashMap<String, String> visited = new HashMap<String, String>();
        ArrayList<String> unvisited = new ArrayList<String>();
        while( iterator.hasNext() )
        {
            mo inventory = iterator.next();
            if( scanInventory(inventory, id, visited, unvisited, "none") )
            {
                items += modifyItems(inventory, id, callback);
            }
        }
        
        // Removing from the front makes unvisited a FIFO queue, so containers are explored level
        // by level; scanning a container inventory may enqueue more.
        while( !unvisited.isEmpty() )
        {
            String uuid = unvisited.remove(0);
            
            mo inventory = UniqueItemInventory.getInventory(player, uuid);
            
            if( scanInventory(inventory, id, visited, unvisited, uuid) )
            {
                items += modifyItems(inventory, id, callback);
            }
        }
        
        return items;
    }
    
    /**
     * Returns the first inventory holding id, checking base inventories before any container
     * inventory, or null when no searched inventory holds it.
     */
    public static mo getInventoryContaining(uf player, String id, List<mo> baseInventories)
    {
        if( baseInventories == null )
            baseInventories = getBaseInventories(player);
        
        Iterator<mo> iterator = baseInventories.iterator();
        HashMap<String, String> visited = new HashMap<String, String>();
        ArrayList<String> unvisited = new ArrayList<String>();
        while( iterator.hasNext() )
        {
            mo inventory = iterator.next();
            if( scanInventory(inventory, id, visited, unvisited, "none") )
            {
                return inventory;
            }
        }
        
        while( !unvisited.isEmpty() )
        {
            String uuid = unvisited.remove(0);
            
            mo inventory = UniqueItemInventory.getInventory(player, uuid);
            
            if( scanInventory(inventory, id, visited, unvisited, uuid) )
            {
                return inventory;
            }
        }
        
        return null;
    }
    
    /**
     * Keeps chain as the path of ids from the root "none" to id. A cached chain ending in id is
     * reused if it still resolves; otherwise it is rebuilt by the same breadth-first search as
     * getInventoryContaining. Returns whether id was found.
     */
    public static boolean refreshIdChain(uf player, String id, List<mo> baseInventories, ArrayList<String> chain)
    {
        if( baseInventories == null )
            baseInventories = getBaseInventories(player);
        
        // A chain needs at least "none" plus one id before it can be verified, so shorter chains
        // go straight to a rebuild.
        if( chain.size() > 1 && chain.get(chain.size()-1).equals(id) )
        {
            Iterator<mo> iterator = baseInventories.iterator();
            while( iterator.hasNext() )
            {
                mo inventory = iterator.next();
                if( verifyIdChain(player, inventory, chain, 1) )
                {
                    return true;
                }
            }
        }
        // Rebuilding starts from ["none"]; a hit in a base inventory yields just ["none", id].
        chain.clear();
        chain.add("none");
        
        Iterator<mo> iterator = baseInventories.iterator();
        HashMap<String, String> visited = new HashMap<String, String>();
        ArrayList<String> unvisited = new ArrayList<String>();
        while( iterator.hasNext() )
        {
            mo inventory = iterator.next();
            if( scanInventory(inventory, id, visited, unvisited, "none") )
            {
                chain.add(1, id);
                return true;
            }
        }
        
        while( !unvisited.isEmpty() )
        {
            String uuid = unvisited.remove(0);
            
            mo inventory = UniqueItemInventory.getInventory(player, uuid);
            
            if( scanInventory(inventory, id, visited, unvisited, uuid) )
            {
                // Walk back from the container the id was found in to the root using the visited
                // map, inserting each id at position 1 so the result reads root first. For example,
                // a found id C inside B inside A gives visited B->A, A->"none", and the chain
                // becomes ["none", A, B, C].
                chain.add(1, id);
                // The loop stops at "none" or at a null map entry, which bounds the walk even if
                // visited lacks an id.
                String current = uuid;
                while( current != null && !current.equals("none") )
                {
                    chain.add(1, current);
                    current = visited.get(current);
                }
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Follows chain from position pos, descending into each matched container item's inventory for
     * the next element; succeeds once an element is found with nothing left to follow or at a
     * non-container stack.
     */
    private static boolean verifyIdChain(uf player, mo inventory, ArrayList<String> chain, int pos)
    {
        String id = chain.get(pos);
        if( inventory == null || id.equals("none") )
            return false;
        
        for(int i = 0; i < inventory.j_(); i++)
        {
            ye stack = inventory.a(i);
            String uuid = getIdentifier(stack);
            if( uuid.equals(id) )
            {
                // Only the first matching slot is tried; a failure deeper in the chain is not
                // retried with other slots holding the same id.
                if( pos+1 < chain.size() && stack.b() instanceof ContainerItem )
                    return verifyIdChain(player, UniqueItemInventory.createInventory(stack.b(), player, uuid), chain, pos+1);
                else
                    return true;
            }
        }
        
        return false;
    }
    
    public static interface OpenableItem
    {
        public boolean ensureInventoryIdentifiers(uf player, ye stack);
        public StackableContainer openContainer(uf player, mo base, int slotId, ye parent, int slot);
        public boolean open(uf player, ye stack, abw world);
        public Integer getPreferreredStack(ContainerStack stack, int previousSlot);
    }
    
    public static interface UpdatableItem
    {
        public void updateItemStack(StackableContainer.ContainerSlot slot, ye stack);
    }
    
    public static interface ViewableItem
    {
        public StackableContainer viewItem(uf player, String id, int slot);
    }
    
    public static interface ContainerItem
    {
        public int getSlotWidth(abw world, by tag, String id);
        public int getSlotHeight(abw world, by tag, String id);
        public String getContainerItemType();
        public boolean subscribeToContents();
    }
    
    /**
     * Builds the stack through UnknownItem.wrap and then stores amount in its b field.
     */
    public static ye getItemStack(int id, int metaData, int amount)
    {
        ye stack = UnknownItem.wrap(id, metaData);
        stack.b = amount;
        return stack;
    }
    
    /**
     * "id" is always written as a short; "id172" is added only for a positive id with a registered
     * entry in yc.g.
     */
    public static void setNBTId(by tag, int id)
    {
        if( id > 0 && yc.g[id] != null )
            tag.a("id172", getDescriptor(yc.g[id]));
        tag.a("id", (short)id);
    }
    
    /**
     * Returns true only when "id172" was missing or different and was rewritten, letting callers
     * know the tag changed.
     */
    public static boolean ensureId172(by tag, int id)
    {
        if( id > 0 && yc.g[id] != null )
        {
            String id172 = getDescriptor(yc.g[id]);
            if( tag.i("id172").equals(id172) )
                return false;
            tag.a("id172", id172);
            return true;
        }
        return false;
    }
    
    public static int getNBTId(by tag)
    {
        return tag.d("id");
    }
    
    /**
     * Overrides for block descriptors, consulted by both getDescriptor methods before
     * GameRegistry; a later addIdMapping for the same block replaces the earlier one.
     */
    public static HashMap<aqz, String> idMapping = new HashMap<aqz, String>();
    
    public static void addIdMapping(aqz block, String id)
    {
        idMapping.put(block, id);
    }
    
    /**
     * Order is the idMapping override for block items, then GameRegistry's "modId:name", then
     * IdList.getId on item.cv.
     */
    public static String getDescriptor(yc item)
    {
        if( item instanceof zh )
        {
            aqz block = aqz.s[((zh)item).g()];
            if( idMapping.containsKey(block) )
                return idMapping.get(block);
        }
        
        GameRegistry.UniqueIdentifier id = GameRegistry.findUniqueIdentifierFor(item);
        if( id == null )
        {
            return IdList.getId(item.cv);
        }
        else
        {
            return id.modId + ":" + id.name;
        }
    }
    
    /**
     * Unlike the item version, an unregistered block without a mapping falls back to the literal
     * "unknownitem".
     */
    public static String getDescriptor(aqz block)
    {
        if( idMapping.containsKey(block) )
            return idMapping.get(block);
        
        GameRegistry.UniqueIdentifier id = GameRegistry.findUniqueIdentifierFor(block);
        if( id == null )
        {
            return "unknownitem";
        }
        else
        {
            return id.modId + ":" + id.name;
        }
    }

    /**
     * Reads "id", "Damage" and "Count" back through getItemStack; the nested "tag" compound is
     * attached only when present.
     */
    public static ye loadItemStackFromNBT(by tag)
    {
        ye stack = getItemStack(getNBTId(tag), tag.d("Damage"), tag.c("Count"));
        if( tag.b("tag") )
            stack.d(tag.l("tag"));
        return stack;
    }

    public static by writeItemStackToNBT(ye stack, by tag)
    {
        tag = writeItemStackToNBT(
                stack.d,
                stack.k(),
                stack.b,
                tag);
        if( stack.p() )
            tag.a("tag", stack.q());
        return tag;
    }

    /**
     * A null tag creates a new one, so callers can pass null and use the return value.
     */
    public static by writeItemStackToNBT(int id, int damage, int amount, by tag)
    {
        if( tag == null )
            tag = new by();
        setNBTId(tag, id);
        // Count is narrowed to a byte and Damage to a short, so values outside those ranges wrap;
        // e.g. an amount of 200 is stored as -56.
        tag.a("Count", (byte)amount);
        tag.a("Damage", (short)damage);
        return tag;
    }
    
}
