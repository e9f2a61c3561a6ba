/*
 * Sets the mod up and joins its parts. preInit reads the settings file and notes where the
 * overrides file lives. init registers the packet channels, this class as screen handler and login
 * tracker, an UnknownItem, and key bindings on the client only. At server start the config recipe
 * lines are applied, then the override lines, and every resulting recipe is added and sorted; at
 * server stop the overrides are undone. Screen ids open a ContainerStack with one chosen pane over
 * the player's inventory, which the client wraps in a ContainerStackGui.
 */
package brad16840.common;

import brad16840.common.gui.ChestContainer;
import brad16840.common.gui.CraftingContainer;
import brad16840.common.gui.EmptyContainer;
import brad16840.common.gui.PlayerContainer;

import cpw.mods.fml.client.registry.KeyBindingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.IPlayerTracker;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.Player;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.aaf;
import unnamed.abw;
import unnamed.aqz;
import unnamed.ats;
import unnamed.mo;
import unnamed.ud;
import unnamed.uf;
import unnamed.yc;
import unnamed.ye;

@Mod(modid = "bcmod", name = "BCMod Common", version = "1.6.4")
public class Common implements IGuiHandler, IPlayerTracker
{
	@Mod.Instance("bcmod")
	public static Common instance;
	
	// In force on this side; a client takes the server's values at login.
	public static boolean disableChestOpening, disableCraftingGui, disableItemRestorers, allEditorsRequireOpPermission;
	public static boolean disableRecipeEditor, allowOpFunctionsInSinglePlayer;
	// As configured on this server; sent to clients by PacketHandler.initializePlayer.
	public static boolean _disableChestOpening, _disableCraftingGui, _disableItemRestorers, _allEditorsRequireOpPermission;
	/**
	 * Recipe lines from the config, in file order; cleared on each loadConfig and applied in
	 * serverStarting.
	 */
	private static ArrayList<String> recipes = new ArrayList<String>();
	
	public static ats permissionKey, loadKeyBinding;
	public static yc unknownItem;
	
	/**
	 * Set in preInit; serverStarting and saveOverriddenDRDValues both use it, so preInit must run
	 * before either.
	 */
	private static File overridesFile;
	
	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) throws IOException
	{
		loadConfig(event.getSuggestedConfigurationFile());
		overridesFile = new File(event.getModConfigurationDirectory(), "bcmod-overrides.cfg");
	}
	
	@Mod.EventHandler
	public void init(FMLInitializationEvent event)
	{
		PacketHandler handler = new PacketHandler();
		NetworkRegistry.instance().registerChannel(handler, PacketHandler.channel);
		NetworkRegistry.instance().registerChannel(handler, brad16840.common.permissions.PacketHandler.channel);
		NetworkRegistry.instance().registerGuiHandler(this, this);
		GameRegistry.registerPlayerTracker(this);
		
		// Takes the highest index of yc.g that holds null, scanning down from the last index; e.g.
		// when only the last two entries are filled, the id is length - 3.
		int id = yc.g.length - 1;
		while (yc.g[id] != null)
			id--;
		unknownItem = new UnknownItem("unknownitem", id);
		GameRegistry.registerItem(unknownItem, "unknownitem");
		
		if (FMLCommonHandler.instance().getSide() == Side.CLIENT)
		{
			permissionKey = new ats("key.bcmod.permissions", 25);
			loadKeyBinding = new ats("key.bcmod.loadbackpack", 38);
			KeyBindingRegistry.registerKeyBinding(new InventoryKeyHandler(new ats[] { permissionKey }, new boolean[] { false }));
			KeyBindingRegistry.registerKeyBinding(new LoadBackpackKeyHandler(loadKeyBinding));
			Logger.register();
		}
	}
	
	/**
	 * Plain "key=value" lines; "recipe=" may repeat, one recipe per line. Written with the defaults when absent.
	 */
	private static void loadConfig(File file) throws IOException
	{
		// A missing file is first written with every setting false and the recipe syntax as
		// comment lines, then read like any other.
		if (!file.exists())
		{
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), List.of(
					"# BCMod settings (true/false)",
					"disableChestOpening=false",
					"disableCraftingGui=false",
					"disableItemRestorers=false",
					"allEditorsRequireOpPermission=false",
					"disableRecipeEditor=false",
					"allowOpFunctionsInSinglePlayer=false",
					"# One recipe per line, e.g. recipe=5 + 7 > 9 | 1221, recipe=!smelt 4 > 1 (! disables)"),
					StandardCharsets.UTF_8);
		}
		
		// Every flag is reset before reading, so a key absent from the file counts as false;
		// recipes is cleared so a second load adds no duplicates.
		_disableChestOpening = _disableCraftingGui = _disableItemRestorers = _allEditorsRequireOpPermission = false;
		disableRecipeEditor = allowOpFunctionsInSinglePlayer = false;
		recipes.clear();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			// Lines starting with # or without '=' are skipped; the split is at the first '=', so
			// "recipe=a=b" keeps "a=b" as its value.
			int split = line.indexOf('=');
			if (line.startsWith("#") || split < 0)
				continue;
			String key = line.substring(0, split).trim();
			String value = line.substring(split + 1).trim();
			// Only "true" in any letter case turns a flag on; "yes" or "1" leave it false. Unknown
			// keys are ignored.
			boolean on = value.equalsIgnoreCase("true");
			if (key.equals("disableChestOpening")) _disableChestOpening = on;
			else if (key.equals("disableCraftingGui")) _disableCraftingGui = on;
			else if (key.equals("disableItemRestorers")) _disableItemRestorers = on;
			else if (key.equals("allEditorsRequireOpPermission")) _allEditorsRequireOpPermission = on;
			else if (key.equals("disableRecipeEditor")) disableRecipeEditor = on;
			else if (key.equals("allowOpFunctionsInSinglePlayer")) allowOpFunctionsInSinglePlayer = on;
			else if (key.equals("recipe")) recipes.add(value);
		}
		// The in-force flags start as the configured ones; disableRecipeEditor and
		// allowOpFunctionsInSinglePlayer have just one copy.
		disableChestOpening = _disableChestOpening;
		disableCraftingGui = _disableCraftingGui;
		disableItemRestorers = _disableItemRestorers;
		allEditorsRequireOpPermission = _allEditorsRequireOpPermission;
	}
	
	@Mod.EventHandler
	public void serverStarting(FMLServerStartingEvent event) throws IOException
	{
		// Config recipes go first, then the override lines with settingOverriddenValues raised, so
		// an override line is processed after any config line for the same recipe.
		for (String line : recipes)
			processRecipe(line);
		
		if (overridesFile.exists())
		{
			DynamicRecipes.settingOverriddenValues = true;
			for (String line : Files.readAllLines(overridesFile.toPath(), StandardCharsets.UTF_8))
				processRecipe(line);
			DynamicRecipes.settingOverriddenValues = false;
		}
		
		// The contains check skips a recipe object already in aaf.a().b(), so running
		// serverStarting again does not add it twice; sorting comes after all additions.
		for (DynamicRecipes.Recipe recipe : DynamicRecipes.recipes.values())
			if (!aaf.a().b().contains(recipe))
				aaf.a().b().add(recipe);
		DynamicRecipes.sortRecipes();
	}
	
	/**
	 * A line that DynamicRecipes rejects is logged and skipped, so one bad line does not stop the
	 * rest.
	 */
	private static void processRecipe(String line)
	{
		try
		{
			DynamicRecipes.processRecipe(line, true);
		}
		catch (DynamicRecipes.DynamicRecipeException e)
		{
			Logger.logger.warning("Skipped the recipe \"" + line + "\": " + e.getMessage());
		}
	}
	
	@Mod.EventHandler
	public void serverStopping(FMLServerStoppingEvent event)
	{
		// Both crafting and furnace overrides are undone when the server stops.
		DynamicRecipes.unoverrideRecipes();
		DynamicRecipes.FurnaceRecipe.unoverrideRecipes();
	}
	
	/**
	 * Replaces the whole overrides file: the crafting override lines as stored, then one line per
	 * furnace override with "!" in front when it is disabled. serverStarting reads this back; a
	 * failed write is logged, not thrown.
	 */
	public static void saveOverriddenDRDValues()
	{
		ArrayList<String> lines = new ArrayList<String>(DynamicRecipes.overriddenRecipes);
		for (DynamicRecipes.FurnaceRecipe recipe : DynamicRecipes.FurnaceRecipe.overriddenRecipes)
			lines.add((recipe.enabled ? "" : "!") + recipe.getRepresentation());
		try
		{
			Files.write(overridesFile.toPath(), lines, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			Logger.logger.severe("Could not save the recipe overrides: " + e);
		}
	}
	
	@Override
	public void onPlayerLogin(uf player)
	{
		PacketHandler.initializePlayer((Player) player);
	}
	
	/**
	 * Null for an empty slot or a stack whose item is not a UniqueItem. An existing identifier is
	 * reused; otherwise a random UUID is stored on the stack, so later calls for that stack return
	 * the same id.
	 */
	public static String requestInventoryIdentifier(uf player, mo inventory, int index)
	{
		ye stack = inventory.a(index);
		if (stack == null || !(stack.b() instanceof UniqueItem))
			return null;
		if (UniqueItem.hasIdentifier(stack))
			return UniqueItem.getIdentifier(stack);
		String id = UUID.randomUUID().toString();
		UniqueItem.setIdentifier(player, stack, id);
		return id;
	}
	
	/**
	 * Unlike requestInventoryIdentifier, the item is not checked to be a UniqueItem; an empty slot
	 * is left as it is.
	 */
	public static void setInventoryIdentifier(uf player, mo inventory, int index, String id)
	{
		ye stack = inventory.a(index);
		if (stack != null)
			UniqueItem.setIdentifier(player, stack, id);
	}
	
	/**
	 * Client: asks the server to identify the unique items that have no identifier and subscribes to those that have one.
	 */
	public static void ensureInventorySubscribed(uf player, ud inventory)
	{
		if (!player.q.I)
			return;
		UniqueItemData data = UniqueItemData.get(player.q);
		ArrayList<Integer> unidentified = new ArrayList<Integer>();
		// Unidentified slots are collected by index and sent in one request, e.g. slots 3 and 7
		// give [3, 7]. Identified items are subscribed only when they have unique data and are not
		// yet subscribed.
		for (int i = 0; i < inventory.j_(); i++)
		{
			ye stack = inventory.a(i);
			if (stack == null || !(stack.b() instanceof UniqueItem))
				continue;
			if (!UniqueItem.hasIdentifier(stack))
				unidentified.add(i);
			else if (((UniqueItem) stack.b()).hasUniqueData() && !data.isSubscribed(UniqueItem.getIdentifier(stack)))
				PacketHandler.subscribeToItem(UniqueItem.getIdentifier(stack));
		}
		if (!unidentified.isEmpty())
			PacketHandler.sendInventoryIdRequestPacket("none", unidentified, -1, -1, new ArrayList<String>());
	}
	
	/**
	 * Id 0: the block at x, y, z (a crafting table, or an inventory through ChestContainer.getInventory);
	 * 1: the player's inventory; 2: the portable workbench. The player's inventory pane goes below.
	 */
	private static ContainerStack openScreen(int id, uf player, abw world, int x, int y, int z)
	{
		StackableContainer pane;
		// The block comparison picks a CraftingContainer; any other block at id 0 needs
		// ChestContainer.getInventory to return an inventory, else no screen opens.
		if (id == 0 && world.a(x, y, z) == aqz.aD.cF)
			pane = new CraftingContainer(player);
		else if (id == 0)
		{
			mo inventory = ChestContainer.getInventory(player, world, x, y, z);
			if (inventory == null)
				return null;
			pane = new ChestContainer(inventory, x, y, z);
		}
		else if (id == 1)
			pane = new EmptyContainer();
		else if (id == 2)
			pane = new CraftingContainer(player);
		else
			return null;
		
		ContainerStack container = new ContainerStack();
		// The chosen pane goes on stack 0 and must accept; the player's inventory then goes on
		// stack 1 and its result is not checked.
		if (!container.addContainer(player, 0, pane))
			return null;
		container.addContainer(player, 1, new PlayerContainer(player.bn));
		return container;
	}
	
	@Override
	public Object getServerGuiElement(int id, uf player, abw world, int x, int y, int z)
	{
		return openScreen(id, player, world, x, y, z);
	}
	
	@Override
	public Object getClientGuiElement(int id, uf player, abw world, int x, int y, int z)
	{
		ContainerStack container = openScreen(id, player, world, x, y, z);
		// The client wraps the same container in a ContainerStackGui, which registers itself as
		// the container's gui.
		return container == null ? null : new ContainerStackGui(container);
	}
}
