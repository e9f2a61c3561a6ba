/*
 * Carries the mod's client–server messages over the "coreChannel" plugin channel. Each public
 * static sender builds a CustomPacket whose first field is a type string, adds its own fields, and
 * sends it to the server, to one player or to all players. onPacketData sends packets from this
 * channel to handlePacket and packets from the permissions channel to that package's handler.
 * handlePacket reads the type string, derives serverSide from player.q.I and calls the matching
 * private handler, which reads fields in exactly the order its sender wrote them; a sender and its
 * handler must therefore change together. Several exchanges are round trips, such as
 * inventoryIdRequest answered by inventoryIdResponse, or openEditorWindow echoed back to the
 * client.
 */
package brad16840.common;

import brad16840.common.gui.BlockSelector;
import brad16840.common.gui.RecipeEditor;
import brad16840.common.gui.RestorerContainer;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.network.IPacketHandler;
import cpw.mods.fml.common.network.Player;
import cpw.mods.fml.relauncher.Side;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import net.minecraft.server.MinecraftServer;

import unnamed.aaf;
import unnamed.aah;
import unnamed.ace;
import unnamed.by;
import unnamed.cm;
import unnamed.ea;
import unnamed.jv;
import unnamed.mo;
import unnamed.uf;
import unnamed.ye;

/**
 * Registered as an FML packet handler. It keeps no instance state, so shared data lives in the
 * static fields here and in the classes it calls.
 */
public class PacketHandler implements IPacketHandler
{
    /**
     * Used both as the destination channel by every sender and as the match for incoming packets
     * in onPacketData.
     */
    public static String channel = "coreChannel";

    /**
     * Shared catch target for every sender and for onPacketData. It logs the exception at severe
     * level and prints the stack trace, and the caller then carries on without the packet.
     */
    public static void handleException(IOException e)
    {
        Logger.logger.severe("Exception in PacketHandler: " + e.toString());
        e.printStackTrace();
    }

    /**
     * Client-side request for the server to subscribe this player to the item with the given uuid.
     * The server replies with an updateData packet, which handleDataUpdate processes.
     */
    public static void subscribeToItem(String uuid)
    {
        try
        {
            new CustomPacket("subscribeToItem").write(uuid)
                    .sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Runs on the server side only. subscribePlayer fills the tags list, and every collected tag
     * is then sent back in one updateData packet. A client-side copy of this packet is ignored.
     */
    private static void handleSubscribeToItem(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            String uuid = reader.readString();
            ArrayList<by> tags = new ArrayList<by>();
            UniqueItemData.get(player.q).subscribePlayer(player, uuid, tags, false);
            PacketHandler.sendDataUpdate(player, tags);
        }
    }

    /**
     * Wire layout: parentGuid, the index count and each index, the uuid count and each uuid, then
     * slotToOpen and stackToOpenIn. handleInventoryIdRequest reads in this order and copies the
     * last two fields into its reply unchanged.
     */
    public static void sendInventoryIdRequestPacket(String parentGuid, ArrayList<Integer> indices, int slotToOpen, int stackToOpenIn, ArrayList<String> uuids)
    {
        try
        {
            CustomPacket packet = new CustomPacket("inventoryIdRequest");
            packet.write(parentGuid);
            packet.write(indices.size());
            for (int i = 0; i < indices.size(); ++i)
            {
                packet.write(indices.get(i));
            }
            packet.write(uuids.size());
            for (int i = 0; i < uuids.size(); ++i)
            {
                packet.write(uuids.get(i));
            }
            packet.write(slotToOpen).write(stackToOpenIn);
            
            packet.sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Server side of the identifier exchange. Indices whose identifier comes back null are
     * dropped, so the reply can hold fewer entries than were requested. Example: if indices 3 and
     * 7 are requested and only 3 gets an id, the reply carries count 1, then 3 and its id.
     */
    private static void handleInventoryIdRequest(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            String parentGuid = reader.readString();
            // Saves the inventories of an open ContainerStack before the target inventory is
            // resolved and its slots are edited.
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                container.saveInventories(player);
            }
            
            // The string "none" selects player.bn; any other value is looked up as a
            // UniqueItemInventory. handleInventoryIdResponse uses the same rule, and both sides
            // must agree on it.
            mo inventory = player.bn;
            if (!parentGuid.equals("none"))
            {
                inventory = UniqueItemInventory.getInventory(player, parentGuid);
            }
            
            // If the parent cannot be resolved, the exchange ends with no reply and the rest of
            // the packet stays unread.
            if (inventory == null)
                return;
            
            ContainerStack container = null;
            if (player.bp instanceof ContainerStack)
            {
                container = (ContainerStack) player.bp;
                // container.b() runs before any identifier is requested. detectAndIgnoreChanges
                // runs further down, after the identifiers are written and the inventory is saved.
                container.b();
            }
            
            int length = reader.readInt();
            ArrayList<Integer> indices = new ArrayList<Integer>();
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < length; ++i)
            {
                int index;
                try
                {
                    // A short packet makes the handler return here without replying or refreshing
                    // the container.
                    index = reader.readInt();
                }
                catch (IOException e)
                {
                    return;
                }
                
                String id = Common.requestInventoryIdentifier(player, inventory, index);
                if (id != null)
                {
                    indices.add(index);
                    ids.add(id);
                }
            }
            
            // Persists identifiers written into a unique-item inventory; player.bn gets no such
            // save here.
            if (inventory instanceof UniqueItemInventory)
            {
                ((UniqueItemInventory) inventory).saveInventory();
            }
            
            if (container != null)
            {
                container.detectAndIgnoreChanges();
            }

            CustomPacket packet = new CustomPacket("inventoryIdResponse");
            packet.write(parentGuid);
            packet.write(indices.size());
            for (int i = 0; i < indices.size(); ++i)
            {
                packet.write(indices.get(i));
                packet.write(ids.get(i));
            }
            
            UniqueItemData data = UniqueItemData.get(player.q);
            // The uuid count is read only now, after the index list, because the client wrote it
            // there. Reading it earlier would misparse the packet.
            int num = reader.readInt();
            ArrayList<by> tags = new ArrayList<by>();
            for (int i = 0; i < indices.size(); ++i)
            {
                // Only stacks whose item reports hasUniqueData cause a subscription. The item of
                // each kept stack is cast to UniqueItem.
                ye stack = inventory.a(indices.get(i));
                if (((UniqueItem) stack.b()).hasUniqueData())
                {
                    data.subscribePlayer(player, ids.get(i), tags, false);
                }
            }
            // Extra uuids sent by the client are subscribed after the indexed items, into the same
            // tags list.
            for (int i = 0; i < num; ++i)
            {
                data.subscribePlayer(player, reader.readString(), tags, false);
            }
            
            // Tags follow the index/id pairs, which is the order handleInventoryIdResponse reads
            // them in.
            packet.write(tags.size());
            for (int i = 0; i < tags.size(); ++i)
            {
                packet.write(tags.get(i));
            }
            
            // Copies slotToOpen and stackToOpenIn from the request into the reply. The two readInt
            // calls run left to right, so their order is kept.
            packet.write(reader.readInt()).write(reader.readInt());
            packet.sendToPlayer(channel, player);
            
            if (container != null)
            {
                // Refreshes the open container's inventories after the reply has been sent.
                container.refreshInventories(player);
            }
        }
    }

    /**
     * Both halves of the open-item exchange. The client half applies the server's identifiers and
     * data, opens the requested item locally, then echoes an inventoryIdResponse so the server
     * repeats the same open. The server half reads that echo and performs the matching open. For
     * container opens it compares stack sizes, so both sides stay in step.
     */
    private static void handleInventoryIdResponse(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (!serverSide)
        {
            // Reads in the order the server wrote: parentGuid, index/id pairs, tag count and tags,
            // then slotToOpen and stackToOpenIn.
            String parentGuid = reader.readString();
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                container.saveInventories(player);
            }
            
            UniqueItemData data = UniqueItemData.get(player.q);
            mo inventory = player.bn;
            if (!parentGuid.equals("none"))
            {
                inventory = UniqueItemInventory.getInventory(player, parentGuid);
            }
            
            if (inventory == null)
                return;

            int length = reader.readInt();
            for (int i = 0; i < length; ++i)
            {
                int index = reader.readInt();
                // The index is read in its own statement before the identifier string, matching
                // the order the server wrote each pair.
                Common.setInventoryIdentifier(player, inventory, index, reader.readString());
            }
            
            if (inventory instanceof UniqueItemInventory)
            {
                ((UniqueItemInventory) inventory).saveInventory();
            }
            
            length = reader.readInt();
            for (int i = 0; i < length; ++i)
            {
                // Item data is applied before any item is opened below.
                data.updateData(reader.readNBTTagCompound());
            }
            
            int slotToOpen = reader.readInt();
            int stackToOpenIn = reader.readInt();
            // A negative slotToOpen means nothing is opened once the identifiers are set.
            if (slotToOpen >= 0)
            {
                ye stack = inventory.a(slotToOpen);
                
                if (stack != null && stack.b() instanceof UniqueItem.OpenableItem)
                {
                    // A stackToOpenIn of -1 selects a plain open. Any other value names the
                    // container stack to open the item in.
                    if (stackToOpenIn == -1)
                    {
                        if (((UniqueItem.OpenableItem) stack.b()).open(player, stack, player.q))
                        {
                            // Sent only if the local open returned true. The echo holds just
                            // parentGuid, slotToOpen and stackToOpenIn, and the server half
                            // repeats the open with open().
                            new CustomPacket("inventoryIdResponse").write(parentGuid).write(slotToOpen).write(stackToOpenIn)
                                    .sendToServer(channel);
                        }
                    }
                    else
                    {
                        // Finds the inventory holding the item by its identifier, so openContainer
                        // receives that inventory.
                        StackableContainer c = ((UniqueItem.OpenableItem) stack.b()).openContainer(
                                player,
                                UniqueItem.getInventoryContaining(player, UniqueItem.getIdentifier(stack), null),
                                slotToOpen, stack, stackToOpenIn);
                        
                        if (c != null && player.bp instanceof ContainerStack)
                        {
                            ContainerStack container = (ContainerStack) player.bp;
                            
                            // If the local container cannot refresh, the open is dropped and the
                            // server is not told.
                            if (!container.refreshInventories(player))
                                return;
                            
                            // The echo carries the stack count, every stack size before the new
                            // container is added, and every size after. The server checks its own
                            // state against both sets.
                            CustomPacket packet = new CustomPacket("inventoryIdResponse").write(parentGuid).write(slotToOpen).write(stackToOpenIn);
                            
                            packet.write(container.stacks.length);
                            for (int i = 0; i < container.stacks.length; ++i)
                            {
                                // Sizes before the add: for two stacks holding 1 and 2 containers,
                                // this writes 2, then 1, 2.
                                packet.write(container.stacks[i].size());
                            }
                            
                            container.addContainer(player, ((UniqueItem.OpenableItem) stack.b()).getPreferreredStack(container, stackToOpenIn), c);
                            
                            
                            for (int i = 0; i < container.stacks.length; ++i)
                            {
                                // Sizes after the add: continuing the example, adding to the
                                // second stack writes 1, 3, and the server must reach the same 1,
                                // 3.
                                packet.write(container.stacks[i].size());
                            }
                            
                            packet.sendToServer(channel);
                        }
                    }
                }
            }
        }
        else
        {
            // Server half: reads parentGuid, slotToOpen and stackToOpenIn as the client echo wrote
            // them.
            String parentGuid = reader.readString();
            mo inventory = player.bn;
            if (!parentGuid.equals("none"))
            {
                inventory = UniqueItemInventory.getInventory(player, parentGuid);
            }
            
            if (inventory == null)
                return;
            
            int slotToOpen = reader.readInt();
            int stackToOpenIn = reader.readInt();
            if (slotToOpen >= 0)
            {
                ye stack = inventory.a(slotToOpen);
                
                if (stack != null && stack.b() instanceof UniqueItem.OpenableItem)
                {
                    // Mirrors the client's plain open; the server ignores the boolean result.
                    if (stackToOpenIn == -1)
                    {
                        ((UniqueItem.OpenableItem) stack.b()).open(player, stack, player.q);
                    }
                    else
                    {
                        StackableContainer c = ((UniqueItem.OpenableItem) stack.b()).openContainer(
                                player, 
                                UniqueItem.getInventoryContaining(player, UniqueItem.getIdentifier(stack), null),
                                slotToOpen, stack, stackToOpenIn);
                        
                        if (c != null && player.bp instanceof ContainerStack)
                        {
                            ContainerStack container = (ContainerStack) player.bp;
                            
                            // The stack count must match before any per-stack size is read. On a
                            // mismatch the sizes stay unread, the player gets the out-of-sync
                            // message and the screen is closed.
                            if (reader.readInt() == container.stacks.length)
                            {
                                boolean wasTheSame = true;
                                // Every before-size is read even after a mismatch is found,
                                // because the after-sizes follow them in the packet.
                                for (int i = 0; i < container.stacks.length; ++i)
                                {
                                    if (container.stacks[i].size() != reader.readInt())
                                        wasTheSame = false;
                                }
                                
                                // The container is added only if every before-size matched.
                                // Otherwise the add is skipped and only the after-size check
                                // decides the outcome.
                                if (wasTheSame)
                                {
                                    container.addContainer(
                                            player,
                                            ((UniqueItem.OpenableItem) stack.b()).getPreferreredStack(container, stackToOpenIn),
                                            c);
                                }
                                
                                for (int i = 0; i < container.stacks.length; ++i)
                                {
                                    // Any after-size that differs from the client's means the two
                                    // views diverged, so the player is told and the screen is
                                    // closed.
                                    if (container.stacks[i].size() != reader.readInt())
                                    {
                                        new Translatable("problem.guioutofsync").send(player);
                                        ContainerStack.closeScreen(player);
                                        return;
                                    }
                                }
                            }
                            else
                            {
                                new Translatable("problem.guioutofsync").send(player);
                                ContainerStack.closeScreen(player);
                            }
                        }
                        else
                        {
                            // Reached when openContainer returned null or player.bp is not a
                            // ContainerStack on the server.
                            new Translatable("problem.guioutofsync").send(player);
                            ContainerStack.closeScreen(player);
                        }
                    }
                }
            }
        }
    }

    /**
     * Single-tag form of updateData. It writes a count of 1 and then the tag, the same layout the
     * list form uses.
     */
    public static void sendDataUpdate(uf player, by tag)
    {
        try
        {
            new CustomPacket("updateData").write(1).write(tag).sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Writes the tag count, then each tag. An empty list still sends a packet with count 0.
     */
    public static void sendDataUpdate(uf player, ArrayList<by> tags)
    {
        try
        {
            CustomPacket packet = new CustomPacket("updateData");
            packet.write(tags.size());
            for (int i = 0; i < tags.size(); ++i)
            {
                packet.write(tags.get(i));
            }
            packet.sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Runs on the client side only. It reads the count and passes each tag to
     * UniqueItemData.updateData for player.q.
     */
    private static void handleDataUpdate(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (!serverSide)
        {
            UniqueItemData data = UniqueItemData.get(player.q);
            int num = reader.readInt();
            for (int i = 0; i < num; ++i)
            {
                data.updateData(reader.readNBTTagCompound());
            }
        }
    }

    /**
     * Sent by the client. Wire order: type, selectedId, playerInventorySlot, addRestorer,
     * clearExisting, alreadyOpened. A true alreadyOpened tells the server not to send item data
     * and view parameters back.
     */
    public static void createRestorerView(String type, String selectedId, boolean addRestorer, boolean clearExisting,
            boolean alreadyOpened, int playerInventorySlot)
    {
        try
        {
            new CustomPacket("createRestorerView").write(type).write(selectedId).write(playerInventorySlot)
                    .write(addRestorer).write(clearExisting).write(alreadyOpened)
                    .sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Server-side push of restorable items. It collects data for every item not flagged "deleted"
     * on which the player's access level in group "I_" plus uuid is 4. The data is sent as
     * createRestorerView with a false flag.
     */
    public static void subscribePlayerForRestore(uf player)
    {
        try
        {
            ArrayList<by> tags = new ArrayList<by>();
            UniqueItemData data = UniqueItemData.get(player.q);
            // All permissions are loaded before any access level is looked up.
            PermissionData.get(player.q).loadAllPermissions(player.q);
            PermissionPlayer playerPermission = PermissionGroup.getPlayerPermission(player);
            
            try
            {
                // Iterates the live key set of data.items. A ConcurrentModificationException ends
                // the whole push with nothing sent.
                for (String uuid : data.items.keySet())
                {
                    by tag = data.items.get(uuid);
                    if (tag != null && !tag.b("deleted"))
                    {
                        int accessLevel = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(playerPermission);
                        if (accessLevel == 4)
                        {
                            // A failure to subscribe one item is logged and that item is skipped,
                            // so the others are still sent.
                            try
                            {
                               data.subscribePlayer(player, uuid, tags, true); 
                            }
                            catch (Exception e)
                            {
                                Logger.logger.severe("Exception while subscribing player to restorable item: " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            catch (ConcurrentModificationException e)
            {
                return;
            }
            
            CustomPacket out = new CustomPacket("createRestorerView");
            out.write(tags.size());
            for (int i = 0; i < tags.size(); ++i)
            {
                out.write(tags.get(i));
            }
            // False tells the client half of handleCreateRestorerView to call updateContainers
            // instead of building a new view.
            out.write(false);
            
            out.sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * The server half may send restorable item data back with a true flag and the view parameters,
     * then builds its own restorer view. The client half applies the data, then either builds the
     * same view from those parameters or updates its open containers.
     */
    private static void handleCreateRestorerView(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            String type = reader.readString();
            String selectedId = reader.readString();
            int slot = reader.readInt();
            boolean addRestorer = reader.readBoolean();
            boolean clearExisting = reader.readBoolean();
            
            // This last boolean is alreadyOpened. When it is false, the data and the view
            // parameters are sent back.
            if (!reader.readBoolean())
            {
                ArrayList<by> tags = new ArrayList<by>();
                UniqueItemData data = UniqueItemData.get(player.q);
                PermissionData.get(player.q).loadAllPermissions(player.q);
                PermissionPlayer playerPermission = PermissionGroup.getPlayerPermission(player);
                
                try
                {
                    // Uses the same filter as subscribePlayerForRestore, but a subscription
                    // failure here is not caught and ends the handler.
                    for (String uuid : data.items.keySet())
                    {
                        by tag = data.items.get(uuid);
                        if (tag != null && !tag.b("deleted"))
                        {
                            int accessLevel = PermissionGroup.getGroup(player.q, "I_" + uuid).getAccessLevel(playerPermission);
                            if (accessLevel == 4)
                            {
                               data.subscribePlayer(player, uuid, tags, true); 
                            }
                        }
                    }
                }
                catch (ConcurrentModificationException e)
                {
                    return;
                }
                
                CustomPacket out = new CustomPacket("createRestorerView");
                out.write(tags.size());
                for (int i = 0; i < tags.size(); ++i)
                {
                    out.write(tags.get(i));
                }
                // True makes the client build the view. The parameters follow in the order type,
                // selectedId, addRestorer, clearExisting, slot.
                out.write(true);
                
                out.write(type);
                out.write(selectedId);
                out.write(addRestorer);
                out.write(clearExisting);
                out.write(slot);
                out.sendToPlayer(channel, player);
            }
            
            // The server builds its view whether or not data was sent, passing false for the
            // argument before slot.
            RestorerContainer.createView(player, type, selectedId, addRestorer, clearExisting, false, slot);
        }
        else
        {
            int num = reader.readInt();
            for (int i = 0; i < num; ++i)
            {
                by tag = reader.readNBTTagCompound();
                // Null tags are skipped instead of being passed to updateData.
                if (tag != null)
                    UniqueItemData.get(player.q).updateData(tag);
            }
            
            if (reader.readBoolean())
            {
                // Arguments are evaluated left to right, so the reads take type, selectedId,
                // addRestorer, clearExisting and slot in the order the server wrote them.
                RestorerContainer.createView(player, reader.readString(), reader.readString(), reader.readBoolean(), reader.readBoolean(), false, reader.readInt());
            }
            else if (player.bp instanceof ContainerStack)
            {
                ((ContainerStack) player.bp).updateContainers(player);
            }
        }
    }

    /**
     * Asks the server to perform a right click on a ContainerStack slot. Wire order: slot,
     * mouseClick, holdingShift.
     */
    public static void sendRightClick(int slot, int mouseClick, boolean holdingShift)
    {
        try
        {
            new CustomPacket("overriddenRightClick").write(slot).write(mouseClick).write(holdingShift).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Acts on the server side only, and only while player.bp is a ContainerStack. If
     * overrideRightClick returns false, the player gets the out-of-sync message and the screen is
     * closed.
     */
    private static void handleRightClick(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                if (!container.overrideRightClick(reader.readInt(), reader.readInt(), reader.readBoolean(), player))
                {
                    new Translatable("problem.guioutofsync").send(player);
                    ContainerStack.closeScreen(player);
                }
            }
        }
    }
    
    /**
     * Like sendRightClick, but adds a transaction id and is handled by
     * ContainerStack.tryRightClick with no out-of-sync check here.
     */
    public static void tryRightClick(int slot, int mouseClick, boolean holdingShift, short transactionId)
    {
        try
        {
            new CustomPacket("tryRightClick").write(slot).write(mouseClick).write(holdingShift).write(transactionId).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleTryRightClick(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                // The transaction id is read with readInt and narrowed with a short cast.
                container.tryRightClick(reader.readInt(), reader.readInt(), reader.readBoolean(), player, (short) reader.readInt());
            }
        }
    }

    /**
     * A presence flag comes first so a null stack needs no stack data: null writes only false,
     * otherwise true is followed by the stack.
     */
    public static void tellTheClientTheHeldItemStackHasChanged(uf player, ye stack)
    {
        try
        {
            CustomPacket p = new CustomPacket("helditemstackchanged");
            if (stack == null)
            {
                p.write(false);
            }
            else
            {
                p.write(true).write(stack);
            }
            p.sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleTheHeldItemStackHasChanged(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (!serverSide)
        {
            // Runs on the client side only. A false flag passes null to player.bn.b; a true flag
            // passes the stack read next.
            if (!reader.readBoolean())
                player.bn.b((ye) null);
            else
            player.bn.b(reader.readItemStack());
        }
    }

    /**
     * Asks the server to close the container with this stack id inside the open ContainerStack.
     */
    public static void closeContainer(int stackId)
    {
        try
        {
            new CustomPacket("closeContainer").write(stackId).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Ignored unless player.bp is a ContainerStack when the packet arrives.
     */
    private static void handleCloseContainer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                container.closeContainer(player, reader.readInt());
            }
        }
    }

    /**
     * Writes the Translatable for the player. handlePacket logs it through
     * Translatable.read(reader).log(player) without checking the side.
     */
    public static void sendLogToPlayer(uf player, Translatable message)
    {
        try
        {
            new CustomPacket("playerLog").write(message).sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Wire order: button, then selectedStack.
     */
    public static void restorerButtonClicked(int button, String selectedStack)
    {
        try
        {
            new CustomPacket("restorerButtonClicked").write(button).write(selectedStack)
                    .sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * Acts only when container index 1 of the open ContainerStack is a RestorerContainer;
     * otherwise the fields stay unread.
     */
    private static void handleRestorerButtonClicked(uf player, CustomPacket.CustomPacketReader reader,
            boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                if (container.getContainer(1) instanceof RestorerContainer)
                    ((RestorerContainer) container.getContainer(1)).specialButton(player, reader.readInt(), reader.readString());
            }
        }
    }

    
    /**
     * Asks the server to open GUI id 0 at the given block position.
     */
    public static void openChestContainer(BlockPos pos)
    {
        try
        {
            new CustomPacket("openChestContainer").write(pos).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    private static void handleOpenChestContainer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide) throws IOException
    {
        if (serverSide)
        {
            BlockPos pos = reader.readBlockPos();
            // Opens GUI id 0 of Common.instance at the x, y, z of the received BlockPos.
            player.openGui(Common.instance, 0, player.q, pos.x, pos.y, pos.z);
        }
    }
    
    /**
     * Besides item uuids, the server also accepts the ids "inventory", "none" and "workbench".
     */
    public static void openItemOnServer(String uuid)
    {
        try
        {
            new CustomPacket("openItemOnServer").write(uuid).sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * The special ids are checked before any item lookup. "inventory" and "none" open GUI id 1,
     * and "workbench" opens GUI id 2, both at the int-cast player.u, v and w. Any other id goes to
     * UniqueItem.findItem and is opened only if its item is an OpenableItem.
     */
    private static void handleOpenItemOnServer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            String id = reader.readString();
            
            if (id.equals("inventory") || id.equals("none"))
            {
                player.openGui(Common.instance, 1, player.q, (int) player.u, (int) player.v, (int) player.w);
                return;
            }
            else if (id.equals("workbench"))
            {
                // Keeps the stack from player.bn.o() in held and clears it with b(null) before GUI
                // 2 opens.
                ye held = player.bn.o();
                player.bn.b((ye) null);
                
                player.openGui(Common.instance, 2, player.q, (int) player.u, (int) player.v, (int) player.w);

                // If a ContainerStack opened, held is put back and the client is sent a
                // helditemstackchanged packet. Otherwise a non-null held is passed to
                // player.a(held, false).
                if (player.bp instanceof ContainerStack)
                {
                    player.bn.b(held);
                    tellTheClientTheHeldItemStackHasChanged(player, held);
                }
                else if (held != null)
                {
                    player.a(held, false);
                }
                
                return;
            }
            
            ye stack = UniqueItem.findItem(player, id);
            
            if (stack == null || !(stack.b() instanceof UniqueItem.OpenableItem))
                return;
            
            ((UniqueItem.OpenableItem) stack.b()).open(player, stack, player.q);
        }
    }

    public static void openRestorerOnServer()
    {
        try
        {
            // Carries no fields besides the type string.
            new CustomPacket("openRestorerOnServer").sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    private static void handleOpenRestorerOnServer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            // Runs on the server side only. It calls restore when the stack from player.by() is an
            // ItemRestorer; a null or other stack ends the handler.
            ye stack = player.by();
            if (stack == null || !(stack.b() instanceof RestorerContainer.ItemRestorer))
                return;

            ((RestorerContainer.ItemRestorer) stack.b()).restore(player, stack, player.q);
        }
    }

    /**
     * Writes remove, then add. A false toServer broadcasts to all players, which the server
     * handler does after applying a change; true sends a client's edit to the server.
     */
    public static void overrideRecipe(Boolean toServer, String remove, String add)
    {
        try
        {
            CustomPacket p = new CustomPacket("overrideRecipe").write(remove).write(add);
            if (!toServer)
            {
                p.sendToAllPlayers(channel);
            }
            else
            {
                p.sendToServer(channel);
            }
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }

    /**
     * The server half checks mayUseRecipeEditor, applies the change, rebroadcasts it, saves
     * overridden values and re-sorts. The client half applies the same change, notifies an open
     * RecipeEditor and re-sorts.
     */
    private static void handleOverrideRecipe(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            String remove = reader.readString();
            String add = reader.readString();
            
            // Both strings are read before the permission check, so a refused packet is fully
            // consumed.
            if (!mayUseRecipeEditor(player))
                return;
            
            // settingOverriddenValues is true only around the processRecipe calls. The "!" prefix
            // marks the string as a removal.
            DynamicRecipes.settingOverriddenValues = true;
            if (remove != null)
                DynamicRecipes.processRecipe("!" + remove, true);
            if (add != null)
                DynamicRecipes.processRecipe(add, true);
            DynamicRecipes.settingOverriddenValues = false;
            
            // Rebroadcasts the same remove and add strings so every client applies the server's
            // change.
            overrideRecipe(false, remove, add);
            
            Common.saveOverriddenDRDValues();
            
            DynamicRecipes.sortRecipes();
        }
        else
        {
            String remove = reader.readString();
            String add = reader.readString();
            
            DynamicRecipes.settingOverriddenValues = true;
            if (remove != null)
                DynamicRecipes.processRecipe("!" + remove, false);
            // The second processRecipe argument is false here on the client, where the server half
            // passes true.
            if (add != null)
                DynamicRecipes.processRecipe(add, false);
            DynamicRecipes.settingOverriddenValues = false;
            
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                
                // An open RecipeEditor is looked for at container index 1, and only when there is
                // more than one stack.
                if (container.stacks.length > 1 && container.getContainer(1) instanceof RecipeEditor)
                {
                    ((RecipeEditor) container.getContainer(1)).recipeChanged(remove, add);
                }
            }
            
            DynamicRecipes.sortRecipes();
        }
        
    }

    /**
     * Three checks run in order: the global disable flag; then op status, or "recipe" in
     * nonOpEditors while allEditorsRequireOpPermission is false; then the player must be a jv
     * whose c.b() is not ace.d. handleOpenEditorWindow applies the last two checks to other editor
     * types.
     */
    private static boolean mayUseRecipeEditor(uf player)
    {
        if (Common.disableRecipeEditor)
            return false;
        if (!isOp(player) && (!OpenEditorWindow.nonOpEditors.contains("recipe") || Common.allEditorsRequireOpPermission))
            return false;
        return player instanceof jv && ((jv) player).c.b() != ace.d;
    }

    /**
     * Static registry filled from outside. editors are asked in list order to load types this
     * class does not build itself, and nonOpEditors lists the types non-op players may open.
     */
    public static class OpenEditorWindow 
    {
        public static interface CustomEditor
        {
            /**
             * Returns true when the editor recognised the type and loaded. container is null in
             * the "loadbackpack" case without an open ContainerStack.
             */
            public boolean loadEditor(String type, int stackId, ContainerStack container, uf player);
        }
        
        public static ArrayList<CustomEditor> editors = new ArrayList<CustomEditor>();
        public static ArrayList<String> nonOpEditors = new ArrayList<String>();
    }
    
    /**
     * A null player sends the request to the server. A non-null player receives the server's echo
     * once the editor has opened there.
     */
    public static void openEditorWindow(uf player, String type, int stackId)
    {
        try
        {
            CustomPacket p = new CustomPacket("openEditorWindow").write(type).write(stackId);
            if (player != null)
                p.sendToPlayer(channel, player);
            else
                p.sendToServer(channel);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * The server half checks permissions, opens the editor on its side and echoes the packet so
     * the client opens the same one. The client half opens without further checks, or closes the
     * screen when no ContainerStack is open.
     */
    private static void handleOpenEditorWindow(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (serverSide)
        {
            String type = reader.readString();
            int stackId = reader.readInt();
            
            boolean isOp = isOp(player);
            
            // "loadbackpack" skips both the op check and the player-type check; every other type
            // must pass both.
            if (!type.equals("loadbackpack"))
            {
                // A non-op may open a type only if it is in nonOpEditors and
                // allEditorsRequireOpPermission is false.
                if (!isOp && (!OpenEditorWindow.nonOpEditors.contains(type) || Common.allEditorsRequireOpPermission))
                {
                    return;
                }
                
                if (!(player instanceof jv) || ((jv) player).c.b() == ace.d)
                {
                    return;
                }
            }
            
            if (player.bp instanceof ContainerStack)
            {
                ContainerStack container = (ContainerStack) player.bp;
                if (type.equals("selector"))
                {
                    container.addContainer(player, stackId, new BlockSelector());
                }
                else if (type.equals("recipe"))
                {
                    // The global recipe-editor switch applies even to ops; when it is set, nothing
                    // is opened or echoed.
                    if (Common.disableRecipeEditor)
                        return;
                    container.addContainers(player, new StackableContainer[]{new BlockSelector(), new RecipeEditor()});
                }
                else
                {
                    // Other (loaded) editors can access this system to open their GUIs
                    boolean found = false;
                    // The first registered editor that accepts the type wins. If none accepts it,
                    // the request is dropped without an echo.
                    for (OpenEditorWindow.CustomEditor e : OpenEditorWindow.editors)
                    {
                        if (e.loadEditor(type, stackId, container, player))
                        {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        return;
                }
                
                // The echo is sent only after the server has added the editor.
                openEditorWindow(player, type, stackId);
            }
            else
            {
                // With no ContainerStack open, only "loadbackpack" is handled, with a null
                // container; other types are dropped.
                if (type.equals("loadbackpack"))
                {
                    // Other (loaded) editors can access this system to open their GUIs
                    boolean found = false;
                    for (OpenEditorWindow.CustomEditor e : OpenEditorWindow.editors)
                    {
                        if (e.loadEditor(type, stackId, null, player))
                        {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        return;
                    
                    openEditorWindow(player, type, stackId);
                    
                    return;
                }
            }
        }
        else
        {
            String type = reader.readString();
            int stackId = reader.readInt();
            
            // Without a ContainerStack, the client either loads a backpack editor or closes the
            // screen for any other type.
            if (!(player.bp instanceof ContainerStack))
            {
                if (type.equals("loadbackpack"))
                {
                    // Other (loaded) editors can access this system to open their GUIs
                    boolean found = false;
                    for (OpenEditorWindow.CustomEditor e : OpenEditorWindow.editors)
                    {
                        if (e.loadEditor(type, stackId, null, player))
                        {
                            found = true;
                            break;
                        }
                    }
                    // found is not checked here; the handler returns either way.
                    return;
                }
                else
                {
                    ContainerStack.closeScreen(player);
                    return;
                }
            }
            
            ContainerStack container = (ContainerStack) player.bp;
            
            // Mirrors the server's container choices for "selector" and "recipe", so both sides
            // build the same stacks.
            if (type.equals("selector"))
            {
                container.addContainer(player, stackId, new BlockSelector());
            }
            else if (type.equals("recipe"))
            {
                container.addContainers(player, new StackableContainer[]{new BlockSelector(), new RecipeEditor()});
            }
            else
            {
                // Other (loaded) editors can access this system to open their GUIs
                boolean found = false;
                for (OpenEditorWindow.CustomEditor e : OpenEditorWindow.editors)
                {
                    if (e.loadEditor(type, stackId, container, player))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    return;
            }
        }
    }

    public static boolean isOp(uf player)
    {
        // Checks op status by the name that player.c_() returns.
        return isOp(player.c_());
    }
    
    public static boolean isOp(String name)
    {
        // Returns false whenever the effective side is not the server. Otherwise a name accepted
        // by af().e(name) counts as op. Failing that, with allowOpFunctionsInSinglePlayer set, the
        // name counts if af().p().K() holds and af().p().J() equals it ignoring case.
        if (FMLCommonHandler.instance().getEffectiveSide() != Side.SERVER)
            return false;
        
        boolean isOpped = MinecraftServer.F().af().e(name);
        if (!isOpped && Common.allowOpFunctionsInSinglePlayer)
        {
            return MinecraftServer.F().af().p().K() && MinecraftServer.F().af().p().J().equalsIgnoreCase(name);
        }
        
        return isOpped;
    }
    
    /**
     * Sends the server's settings and recipe lists to a player. The packet holds four flags, then
     * the count and strings of recipesServerSide, then the count and strings of
     * disabledRecipesServerSide, then each furnace recipe's output, input and enabled value.
     */
    public static void initializePlayer(Player player)
    {
        try
        {
            CustomPacket packet = new CustomPacket("initializePlayer");

            // The underscore-prefixed fields are written here; the client stores them into the
            // fields without the underscore.
            packet.write(Common._disableItemRestorers);
            packet.write(Common._disableChestOpening);
            packet.write(Common._disableCraftingGui);
            packet.write(Common._allEditorsRequireOpPermission);
            
            packet.write(DynamicRecipes.recipesServerSide.size());
            for (String recipe : DynamicRecipes.recipesServerSide)
            {
                packet.write(recipe);
            }
            
            packet.write(DynamicRecipes.disabledRecipesServerSide.size());
            for (String recipe : DynamicRecipes.disabledRecipesServerSide)
            {
                packet.write(recipe);
            }
            
            packet.write(DynamicRecipes.FurnaceRecipe.serverRecipes.size());
            for (DynamicRecipes.FurnaceRecipe recipe : DynamicRecipes.FurnaceRecipe.serverRecipes.keySet())
            {
                packet.write(recipe.output).write(recipe.input).write(DynamicRecipes.FurnaceRecipe.serverRecipes.get(recipe).booleanValue());
            }
            
            packet.sendToPlayer(channel, player);
        }
        catch (IOException e)
        {
            handleException(e);
        }
    }
    
    /**
     * Runs on the client side only. It clears the logger, copies the flags and strips every
     * dynamic recipe from the list in aaf.a().b(). It then rebuilds that list from the server's
     * strings, applies the disabled list, rebuilds the furnace recipes and re-sorts.
     */
    private static void handleInitializePlayer(uf player, CustomPacket.CustomPacketReader reader, boolean serverSide)
            throws IOException
    {
        if (!serverSide)
        {
            Logger.clear();
            
            Common.disableItemRestorers = reader.readBoolean();
            Common.disableChestOpening = reader.readBoolean();
            Common.disableCraftingGui = reader.readBoolean();
            Common.allEditorsRequireOpPermission = reader.readBoolean();
            
            // The recipe count is read before the reset below, keeping the read order, although it
            // is used only afterwards.
            int recipes = reader.readInt();
            
            DynamicRecipes.recipes.clear();
            // Disabled recipes go back into the list first, so the loop below also removes any of
            // them that are dynamic and keeps the rest.
            aaf.a().b().addAll(DynamicRecipes.disabledRecipes.values());
            DynamicRecipes.disabledRecipes.clear();
            Iterator iterator = aaf.a().b().iterator();
            while (iterator.hasNext())
            {
                aah recipe = (aah) iterator.next();
                if (recipe instanceof DynamicRecipes.Recipe)
                {
                    iterator.remove();
                }
            }
            
            for (int i = 0; i < recipes; ++i)
            {
                try
                {
                    // A recipe string the client cannot process ends packet handling with a
                    // RuntimeException instead of leaving a partial recipe set.
                    DynamicRecipes.processRecipe(reader.readString(), false);
                }
                catch (DynamicRecipes.DynamicRecipeException e)
                {
                    throw new RuntimeException("The dynamic recipes that the server sent us were unprocessable/invalid: " + e.getMessage(), e);
                }
            }
            
            // New dynamic recipes are added to the list only after all of them are processed, and
            // before the disabled entries are applied.
            aaf.a().b().addAll(DynamicRecipes.recipes.values());
            
            recipes = reader.readInt();
            for (int i = 0; i < recipes; ++i)
            {
                try
                {
                    // Disabled entries use the "!" prefix, the same removal form
                    // handleOverrideRecipe uses.
                    DynamicRecipes.processRecipe("!" + reader.readString(), false);
                }
                catch (DynamicRecipes.DynamicRecipeException e)
                {
                    throw new RuntimeException("The dynamic recipes that the server sent us were unprocessable/invalid: " + e.getMessage(), e);
                }
            }
            
            recipes = reader.readInt();
            DynamicRecipes.FurnaceRecipe.resetRecipes();
            for (int i = 0; i < recipes; ++i)
            {
                // The output is read in its own statement so it leaves the stream before the input
                // read inside getRecipe, matching the sender's output-then-input order.
                ye output = reader.readItemStack();
                DynamicRecipes.FurnaceRecipe r = DynamicRecipes.FurnaceRecipe.getRecipe(output, reader.readItemStack());
                
                // This boolean is the enabled value the server wrote for this recipe.
                if (reader.readBoolean())
                {
                    r.enable(false);
                }
                else
                {
                    r.disable(false);
                }
            }
            
            DynamicRecipes.sortRecipes();
        }
    }
    
    /**
     * Packets on any other channel are ignored. IOExceptions from either handler are logged
     * through handleException instead of propagating.
     */
    @Override
    public void onPacketData(cm manager, ea packet,
            Player player)
    {
        if (packet.a.equals(channel))
        {
            try
            {
                handlePacket(packet, player);
            }
            catch (IOException e)
            {
                handleException(e);
            }
        }
        else if (packet.a.equals(brad16840.common.permissions.PacketHandler.channel))
        {
            try
            {
                brad16840.common.permissions.PacketHandler.handlePacket(packet, player);
            }
            catch (IOException e)
            {
                handleException(e);
            }
        }
    }

    private void handlePacket(ea packet, Player entity) throws IOException
    {
        uf player = (uf) entity;
        // The type string is always the first field, ahead of any sender-specific data.
        CustomPacket.CustomPacketReader reader = CustomPacket.read(packet.c);
        String type = reader.readString();
        // serverSide picks which half of each handler runs.
        boolean serverSide = !player.q.I;
        
        // A type with no matching branch is dropped silently. "playerLog" is the only type handled
        // inline, and it is handled on either side.
        if (type.equals("initializePlayer"))
            handleInitializePlayer(player, reader, serverSide);
        else if (type.equals("createRestorerView"))
            handleCreateRestorerView(player, reader, serverSide);
        else if (type.equals("restorerButtonClicked"))
            handleRestorerButtonClicked(player, reader, serverSide);
        else if (type.equals("playerLog"))
            Translatable.read(reader).log(player);
        else if (type.equals("subscribeToItem"))
            handleSubscribeToItem(player, reader, serverSide);
        else if (type.equals("updateData"))
            handleDataUpdate(player, reader, serverSide);
        else if (type.equals("closeContainer"))
            handleCloseContainer(player, reader, serverSide);
        else if (type.equals("overriddenRightClick"))
            handleRightClick(player, reader, serverSide);
        else if (type.equals("tryRightClick"))
            handleTryRightClick(player, reader, serverSide);
        else if (type.equals("openItemOnServer"))
            handleOpenItemOnServer(player, reader, serverSide);
        else if (type.equals("openRestorerOnServer"))
            handleOpenRestorerOnServer(player, reader, serverSide);
        else if (type.equals("openChestContainer"))
            handleOpenChestContainer(player, reader, serverSide);
        else if (type.equals("inventoryIdRequest"))
            handleInventoryIdRequest(player, reader, serverSide);
        else if (type.equals("inventoryIdResponse"))
            handleInventoryIdResponse(player, reader, serverSide);
        else if (type.equals("overrideRecipe"))
            handleOverrideRecipe(player, reader, serverSide);
        else if (type.equals("openEditorWindow"))
            handleOpenEditorWindow(player, reader, serverSide);
        else if (type.equals("helditemstackchanged"))
            handleTheHeldItemStackHasChanged(player, reader, serverSide);
    }

}
