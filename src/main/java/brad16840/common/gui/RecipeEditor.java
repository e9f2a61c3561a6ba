/*
 * Gathers recipes from aaf.a().b(), from DynamicRecipes.disabledRecipes and from several furnace
 * sources in filter(), sorts them, and lets the user page through them with buttons. The chosen
 * recipe is loaded into a ten-cell RecipeInventory, which has nine grid cells and an output cell.
 * Mouse clicks place, count or clear cells using the item last reported through selectionChanged.
 * The save, enable/disable and copy buttons turn the grid into a representation string and pass it
 * to PacketHandler.overrideRecipe. When recipeChanged later reports a remove/add pair, the editor
 * resolves its current recipe again, reloads the grid, refilters the list and refreshes the
 * buttons; currentRecipe, currentRecipeIndex, recipes, recipeType and isDisabled are shared by all
 * these steps.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.DynamicRecipes;
import brad16840.common.Logger;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UnknownItem;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import unnamed.aab;
import unnamed.aaf;
import unnamed.aah;
import unnamed.aai;
import unnamed.aaj;
import unnamed.atv;
import unnamed.bjo;
import unnamed.uf;
import unnamed.ye;

public class RecipeEditor extends StackableContainer implements BlockSelector.BlockSelectionListener {
	public RecipeEditor() {
		super(227, 108);
		// filter() and RecipeInventory are marked client-only, so on the server both are skipped
		// and recipeInventory stays null.
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
			return;
		}
		recipeInventory = new RecipeInventory();
		filter();
	}

	/**
	 * A null stack never matches. Otherwise both stacks must share the same d value, and their k()
	 * values must be equal or one of them must be 32767: filter 32767 against stack 4 matches, 3
	 * against 4 fails. When the filter's b() is an UnknownItem, the two UnknownItem ids must agree
	 * as well.
	 */
	private boolean matchesFilter(ye filter, ye stack) {
		if (stack == null || filter.d != stack.d) {
			return false;
		}
		int filterMeta = filter.k();
		int stackMeta = stack.k();
		if (filterMeta != 32767 &&
			stackMeta != 32767 &&
			filterMeta != stackMeta)
		{
			return false;
		}
		if (filter.b() instanceof UnknownItem) {
			return UnknownItem.getId(filter) == UnknownItem.getId(stack);
		}
		return true;
	}

	/**
	 * Appends each entry of list that is one of the four accepted recipe classes and passes the
	 * dynamic, shape and item filters; any other entry is skipped. Entries go in list order, so
	 * the index recorded for currentRecipe is only provisional until filter() sorts.
	 */
	@SideOnly(Side.CLIENT)
	private void scanRecipes(List list) {
		for (int i = 0; i < list.size(); i++){
			if (!(list.get(i) instanceof aah)) {
				continue;
			}
			aah recipe = (aah)list.get(i);
			if (recipe instanceof aai ||
				recipe instanceof aaj ||
				recipe instanceof ShapedOreRecipe ||
				recipe instanceof ShapelessOreRecipe)
			{
				// showDynamics 2 keeps every entry, 1 keeps only DynamicRecipes.Recipe instances
				// and 0 keeps only the others. Equality operators group left to right, so the test
				// reads (showDynamics == 1) != isDynamic.
				if (showDynamics != 2 &&
					showDynamics == 1 != (recipe instanceof DynamicRecipes.Recipe))
				{
					continue;
				}
				// showShaped 3 is the furnace-only mode, so no entry of this list survives it.
				// Mode 1 keeps only aai and ShapedOreRecipe, mode 0 only aaj and
				// ShapelessOreRecipe, and mode 2 keeps all four.
				if (showShaped == 3) {
					continue;
				}
				if (showShaped == 1 &&
					!(recipe instanceof aai) && 
					!(recipe instanceof ShapedOreRecipe))
				{
					continue;
				}
				if (showShaped == 0 &&
					!(recipe instanceof aaj) && 
					!(recipe instanceof ShapelessOreRecipe))
				{
					continue;
				}
				// filterOutput 1 tests only the output and 0 only the inputs. Mode 2 tests the
				// output first and falls through to the inputs if it did not match. An ore input
				// may be a single value or an ArrayList of alternatives, and any one matching
				// alternative counts.
				if (filterInventory.stack != null) {
					boolean match = false;
					if (filterOutput != 0 && matchesFilter(
						filterInventory.stack, DynamicRecipes.getSafeRecipeOutput(recipe)))
					{
						match = true;
					} else if (filterOutput != 1 && recipe instanceof aai) {
						aai r = (aai)recipe;
						for (ye s : r.d) {
							if (matchesFilter(filterInventory.stack, s)) {
								match = true;
								break;
							}
						}
					} else if (filterOutput != 1 && recipe instanceof aaj) {
						aaj r = (aaj)recipe;
						for (Object s : r.b) {
							if (matchesFilter(filterInventory.stack, (ye)s)) {
								match = true;
								break;
							}
						}
					} else if (filterOutput != 1 && recipe instanceof ShapedOreRecipe) {
						ShapedOreRecipe r = (ShapedOreRecipe)recipe;
						for (Object s : r.getInput()) {
							if (s instanceof ye) {
								if (matchesFilter(filterInventory.stack, (ye)s)) {
									match = true;
									break;
								}
							} else if (s instanceof ArrayList) {
								// The inner break leaves only the alternatives loop; the check
								// after it carries the match out of the outer loop as well.
								for (ye o : (ArrayList<ye>)s) {
									if (matchesFilter(filterInventory.stack, o)) {
										match = true;
										break;
									}
								}
								if (match) {
									break;
								}
							}
						}
					} else if (filterOutput != 1 && recipe instanceof ShapelessOreRecipe) {
						ShapelessOreRecipe r = (ShapelessOreRecipe)recipe;
						for (Object s : r.getInput()) {
							if (s instanceof ye) {
								if (matchesFilter(filterInventory.stack, (ye)s)) {
									match = true;
									break;
								}
							} else if (s instanceof ArrayList) {
								for (ye o : (ArrayList<ye>)s) {
									if (matchesFilter(filterInventory.stack, o)) {
										match = true;
										break;
									}
								}
								if (match) {
									break;
								}
							}
						}
					}
					if (!match) {
						continue;
					}
				}
				if (recipe == currentRecipe) {
					currentRecipeIndex = recipes.size();
				}
				recipes.add(recipe);
			}
		}
	}

	/**
	 * Applies the item filter, then the showDisabled state filter, to one furnace recipe before
	 * appending it. State mode 0 keeps enabled recipes, 1 keeps disabled ones and 2 keeps both. As
	 * in scanRecipes, the index recorded here is replaced after sorting.
	 */
	public void filterFurnaceRecipe(DynamicRecipes.FurnaceRecipe recipe) {
		if (filterInventory.stack != null) {
			boolean match = false;
			if (filterOutput != 0 && matchesFilter(
				filterInventory.stack, DynamicRecipes.getSafeRecipeOutput(recipe)))
			{
				match = true;
			} else if (filterOutput != 1 && matchesFilter(filterInventory.stack, recipe.input)) {
				match = true;
			}
			if (!match) {
				return;
			}
		}
		if ((showDisabled == 0 && !recipe.enabled) ||
			(showDisabled == 1 && recipe.enabled))
		{
			return;
		}
		if (recipe == currentRecipe) {
			currentRecipeIndex = recipes.size();
		}
		recipes.add(recipe);
	}

	/**
	 * Rebuilds recipes from scratch for the current filter modes. Any showDisabled value except 1
	 * scans aaf.a().b(), and any value except 0 scans the disabled map. Furnace recipes are added
	 * only when showShaped is 2 or 3.
	 */
	@SideOnly(Side.CLIENT)
	public void filter() {
		recipes.clear();
		currentRecipeIndex = -1;
		if (showDisabled != 1) {
			scanRecipes(aaf.a().b());
		}
		if (showDisabled != 0) {
			scanRecipes(new ArrayList<aah>(DynamicRecipes.disabledRecipes.values()));
		}
		if (showShaped == 2 || showShaped == 3) {
			Map smelting = aab.a().getMetaSmeltingList();
			// Furnace recipes in clientRecipes are offered first, and the two smelting tables that
			// follow skip any recipe already present there, so each recipe is listed once.
			for (DynamicRecipes.FurnaceRecipe recipe : DynamicRecipes.FurnaceRecipe.clientRecipes.keySet()) {
				filterFurnaceRecipe(recipe);
			}
			ye s;
			// Each key is read as a list of two Integers and turned into an input with that id and
			// metadata. An exception from one entry skips only that entry.
			for (Object o : smelting.keySet()) {
				try {
					s = new ye((Integer)((List)o).get(0), 1, (Integer)((List)o).get(1));
					DynamicRecipes.FurnaceRecipe recipe = DynamicRecipes.FurnaceRecipe.getRecipe(
						(ye)smelting.get(o), s);
					if (!DynamicRecipes.FurnaceRecipe.clientRecipes.containsKey(recipe)) {
						filterFurnaceRecipe(recipe);
					}
				} catch (Exception e) { }
			}
			// Keys of this second table are single Integers, so the input gets metadata 32767,
			// which matchesFilter accepts against any metadata.
			smelting = aab.a().b();
			for (Object o : smelting.keySet()) {
				try {
					s = new ye((Integer)o, 1, 32767);
					DynamicRecipes.FurnaceRecipe recipe = DynamicRecipes.FurnaceRecipe.getRecipe(
						(ye)smelting.get(o), s);
					if (!DynamicRecipes.FurnaceRecipe.clientRecipes.containsKey(recipe)) {
						filterFurnaceRecipe(recipe);
					}
				} catch (Exception e) { }
			}
		}
		// Sort the list of recipes
		Collections.sort(recipes, new Comparator<aah>() {
			// Recipes whose representation is in DynamicRecipes.overriddenRecipes sort ahead of
			// all others, then furnace recipes in FurnaceRecipe.overriddenRecipes, then the rest
			// by representation ignoring case. Replacing '*' with '|' moves it from before the
			// letters and digits to after them, so "a*" sorts after "ab".
			public int compare(aah o1, aah o2) {
				String s = DynamicRecipes.getRepresentation(o1);
				String s2 = DynamicRecipes.getRepresentation(o2);
				if (DynamicRecipes.overriddenRecipes.contains(s)) {
					if (!DynamicRecipes.overriddenRecipes.contains(s2)) {
						return -1;
					}
				} else if (DynamicRecipes.overriddenRecipes.contains(s2)) {
					return 1;
				}
				if (DynamicRecipes.FurnaceRecipe.overriddenRecipes.contains(o1)) {
					if (!DynamicRecipes.FurnaceRecipe.overriddenRecipes.contains(o2)) {
						return -1;
					}
				} else if (DynamicRecipes.FurnaceRecipe.overriddenRecipes.contains(o2)) {
					return 1;
				}
				return s.replace("*", "|").compareToIgnoreCase(s2.replace("*", "|"));
			}					
		});
		// Indices recorded during scanning follow insertion order, so the position is looked up
		// again after sorting. It becomes -1 when the current recipe was filtered out.
		currentRecipeIndex = recipes.indexOf(currentRecipe);
	}

	public static final bjo texture =
		new bjo("bcmod", "textures/gui/recipe_editor.png");
	/**
	 * Item last reported through selectionChanged; mouseDown uses it when placing an item into a
	 * cell or into the filter slot.
	 */
	private int selectedId;
	private int selectedMetadata;
	/**
	 * Position of currentRecipe within recipes, or -1 when it is absent or when the copy button
	 * has detached the grid from any recipe.
	 */
	private int currentRecipeIndex = -1;
	private aah currentRecipe = null;
	/**
	 * Sets how the grid is read and written: 0 as a positioned grid, 1 as an unordered input list,
	 * 2 as a furnace recipe with its input in cell 5.
	 */
	private int recipeType = 0;
	private ArrayList<aah> recipes = new ArrayList<aah>();
	@SideOnly(Side.CLIENT)
	private ContainerButton prevRecipeButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton nextRecipeButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton dynamicToggleButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton showDisabledButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton shapelessButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton shapeToggleButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton filterOutputButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton saveButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton deleteButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton copyButton;
	/**
	 * Representation most recently sent by the save button. recipeChanged compares the added
	 * recipe against it to recognise its own save, then clears it.
	 */
	private String savingRecipe = null;
	/**
	 * Filter modes, each advanced by its button: showDisabled 0 to 2, showDynamics 0 to 2,
	 * showShaped 0 to 3, filterOutput 0 to 2. See filter, scanRecipes and filterFurnaceRecipe for
	 * what each value keeps.
	 */
	private int showDisabled = 0;
	private int showDynamics = 2;
	private int showShaped = 2;
	private int filterOutput = 2;
	/**
	 * True when the loaded recipe is disabled. updateButtons uses it for the save and type buttons
	 * and to choose between the enable and disable labels.
	 */
	private boolean isDisabled;

	/**
	 * Single-stack inventory behind the filter slot; a returns the same stack for any index, and a
	 * null stack means no item filter is applied.
	 */
	private class FilterInventory extends ContainerStack.InvalidInventory {
		public ye stack;
		public ye a(int i) {
			return stack;
		}
	}

	@SideOnly(Side.CLIENT)
	protected class RecipeInventory extends ContainerStack.InvalidInventory {
		public boolean wildcard = true;
		public ye items[] = new ye[10];
		
		/**
		 * Reloads the cells from currentRecipe and sets recipeType and isDisabled to match. Ore
		 * recipes are first passed through their representation into
		 * DynamicRecipes.evaluateRecipe, so the result can be read by the aai and aaj branches. If
		 * that throws, the error is logged and every cell is cleared.
		 */
		public void updateItems() {
			recipeType = 0;
			aah r = currentRecipe;
			try {
				if (r instanceof ShapedOreRecipe) {
					r = DynamicRecipes.evaluateRecipe(
						DynamicRecipes.getRepresentation(r));
				} else if (r instanceof ShapelessOreRecipe) {
					r = DynamicRecipes.evaluateRecipe(
						DynamicRecipes.getRepresentation(r));
				}
			} catch (DynamicRecipes.DynamicRecipeException e) {
				Logger.logger.log(Level.SEVERE, e.getMessage());
				r = null;
			}
			// A recipe counts as disabled if its evaluated representation is a key of the disabled
			// map, or if the unevaluated currentRecipe itself is one of the map's values.
			if (r == null) {
				isDisabled = false;
			} else {
				isDisabled = DynamicRecipes.disabledRecipes.containsKey(DynamicRecipes.getRepresentation(r));
				if (!isDisabled) {
					isDisabled = DynamicRecipes.disabledRecipes.containsValue(currentRecipe);
				}
			}
			// The recipe's d array is read as rows of b entries, c rows high. Grid cell (x, y)
			// takes d[y*b+x], and cells outside b by c are emptied. For b=2 and c=2, grid cell 4
			// (x=1, y=1) takes d[3].
			if (r instanceof aai) {
				aai recipe = (aai)r;
				for (int x = 0; x < 3; x++) {
					for (int y = 0; y < 3; y++) {
						if (x < recipe.b && y < recipe.c) {
							items[y * 3 + x] = recipe.d[y * recipe.b + x];
							if (items[y * 3 + x] != null) {
								items[y * 3 + x] = items[y * 3 + x].m();
								items[y * 3 + x].b = 1;
							}
						} else {
							items[y * 3 + x] = null;
						}
					}
				}
				items[9] = DynamicRecipes.getSafeRecipeOutput(recipe).m();
			} else if (r instanceof aaj) {
				recipeType = 1;
				aaj recipe = (aaj)r;
				int next = 0;
				for (int index = 0; index < 9; index++) {
					if (index >= recipe.b.size()) {
						items[index] = null;
					} else {
						items[index] = (ye)recipe.b.get(next);
						if (items[index] != null) {
							items[index] = items[index].m();
							items[index].b = 1;
						}
						next++;
					}
				}
				items[9] = DynamicRecipes.getSafeRecipeOutput(recipe).m();
			} else if (r instanceof DynamicRecipes.FurnaceRecipe) {
				isDisabled = !((DynamicRecipes.FurnaceRecipe)r).enabled;
				recipeType = 2;
				for (int index = 0; index < 9; index++) {
					items[index] = null;
				}
				items[5] = ((DynamicRecipes.FurnaceRecipe)r).input.m();
				items[5].b = 1;
				items[9] = ((DynamicRecipes.FurnaceRecipe)r).output.m();
			} else {
				for (int i = 0; i < 10; i++) {
					items[i] = null;
				}
			}
		}

		/**
		 * With wildcard off, b(0) is called on the returned stack whenever its k() is 32767.
		 * drawForeground turns the flag off only around slot drawing.
		 */
		public ye a(int i) {
			if (items[i] == null) {
				return null;
			}
			ye stack = items[i].m();
			if (!wildcard && stack.k() == 32767) {
				stack.b(0);
			}
			return stack;
		}
		
		public int j_() {
			return 10;
		}
		
		public void setWildcard(boolean b) {
			wildcard = b;
		}
		
		/**
		 * A recipe needs an output. Furnace mode also needs cell 5, and the other modes need at
		 * least one filled grid cell.
		 */
		public boolean isValid() {
			if (items[9] == null) {
				return false;
			}
			if (recipeType == 2) {
				return items[5] != null;
			}
			boolean input = false;
			for (int i = 0; i < 9; i++) {
				if (items[i] != null) {
					input = true;
					break;
				}
			}
			return input;
		}

		/**
		 * Returns null when isValid fails. Mode 1 collects the filled cells in index order, and
		 * mode 2 pairs cell 5 with the output. Mode 0 trims the grid to the bounding box of its
		 * filled cells before building a DynamicRecipes.ShapedRecipe.
		 */
		public String getRepresentation() {
			if (!isValid()) {
				return null;
			}
			if (recipeType == 1) {
				ArrayList<ye> inputs = new ArrayList<ye>();
				for (int i = 0; i < 9; i++) {
					if (items[i] != null) {
						inputs.add(items[i].m());
					}
				}
				return new DynamicRecipes.ShapelessRecipe(
					UnknownItem.unwrap(items[9]), inputs).getRepresentation();
			}
			if (recipeType == 2) {
				return DynamicRecipes.FurnaceRecipe.getRecipe(
					UnknownItem.unwrap(items[9]), items[5].m()).getRepresentation();
			}
			int boundS_x = 3;
			int boundS_y = 3;
			int boundE_x = 0;
			int boundE_y = 0;
			// i is the column and j the row. With no filled cells these bounds would stay
			// inverted, but isValid has already ruled that case out.
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if (items[j * 3 + i] == null) {
						continue;
					}
					if (i < boundS_x) {
						boundS_x = i;
					}
					if (j < boundS_y) {
						boundS_y = j;
					}
					if (i > boundE_x) {
						boundE_x = i;
					}
					if (j > boundE_y) {
						boundE_y = j;
					}
				}
			}
			int width = 1 + boundE_x - boundS_x;
			int height = 1 + boundE_y - boundS_y;
			// The box is widened to a square and shifted back inside the grid if it would overrun.
			// Filled cells 6 and 8 give columns 0 to 2 and row 2 only: width 3, height 1. Height
			// then becomes 3, and because 2+3>3, boundS_y moves to 0, so the full 3x3 grid is
			// kept.
			if (width > height) {
				height = width;
				if (boundS_y + height > 3) {
					boundS_y = 3 - height;
				}
				boundE_y = boundS_y + height - 1;
			}
			if (height > width) {
				width = height;
				if (boundS_x + width > 3) {
					boundS_x = 3 - width;
				}
				boundE_x = boundS_x + width - 1;
			}
			// Inputs are packed row by row with the box width as stride, the same layout
			// updateItems reads back from d.
			ye[] inputs = new ye[width * height];
			for (int x = boundS_x; x <= boundE_x; x++) {
				for (int y = boundS_y; y <= boundE_y; y++) {
					ye stack = items[y * 3 + x];
					if (stack != null) {
						stack = stack.m();
					}
					inputs[(y - boundS_y) * width + (x - boundS_x)] = stack;
				}
			}
			return new DynamicRecipes.ShapedRecipe(
				width, height, inputs, UnknownItem.unwrap(items[9])).getRepresentation();
		}
	}

	private FilterInventory filterInventory = new FilterInventory();
	@SideOnly(Side.CLIENT)
	protected RecipeInventory recipeInventory;
	private ContainerSlot recipeSlots[] = new ContainerSlot[10];
	private ContainerSlot filterSlot;

	/**
	 * On the client, lays out the nine grid slots 18 pixels apart starting at (8, 28), the output
	 * slot at (80, 46) and the filter slot at (203, 19). The draw and mouse handlers hard-code the
	 * same coordinates.
	 */
	public boolean initContainer(uf player) {
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
			return true;
		}
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				recipeSlots[y * 3 + x] = new ContainerSlot(
					player, recipeInventory, y * 3 + x,
					8 + x * 18, 28 + y * 18);
			}
		}
		recipeSlots[9] = new ContainerSlot(
			player, recipeInventory, 9, 80, 46);
		filterSlot = new ContainerSlot(
			player, filterInventory, 0, 203, 19);
		return true;
	}

	/**
	 * Only stores the item; nothing is refiltered or redrawn until a cell or the filter slot is
	 * clicked.
	 */
	@SideOnly(Side.CLIENT)
	public void selectionChanged(int id, int metadata) {
		if (id == selectedId && metadata == selectedMetadata) {
			return;
		}
		selectedId = id;
		selectedMetadata = metadata;
	}

	public void addCustomTabs(ArrayList<BlockSelector.CustomTab> list) {
	}
	
	/**
	 * Sets each button's f from translation keys for the current modes, and its h from whether a
	 * recipe is loaded or from isDisabled. copyButton's f shows the 1-based position, so index 4
	 * among 12 recipes gives "5 / 12", or "--" when currentRecipeIndex is -1.
	 */
	@SideOnly(Side.CLIENT)
	public void updateButtons() {
		shapeToggleButton.f = new Translatable(
			"button.shape." + (showShaped == 2 ? "both" :
				(showShaped == 1 ? "shaped" :
					(showShaped == 0 ? "shapeless" : "furnace")))).translate();
		filterOutputButton.f = new Translatable(
			"button.involves." + (filterOutput == 2 ? "both" :
				(filterOutput == 1 ? "creates" : "uses"))).translate();
		showDisabledButton.f = new Translatable(
			"button.state." + (showDisabled == 2 ? "both" :
				(showDisabled == 1 ? "disabled" : "enabled"))).translate();
		shapelessButton.f = new Translatable("button.shape." +
			(recipeType == 1 ? "shapeless" : (recipeType == 0 ? "shaped" : "furnace"))).translate();
		copyButton.h = currentRecipe != null;
		copyButton.f = (currentRecipeIndex == -1 ? "--" : currentRecipeIndex + 1) +
			" / " + recipes.size();
		saveButton.h = !isDisabled;
		shapelessButton.h = !isDisabled;
		deleteButton.h = currentRecipe != null;
		deleteButton.f = new Translatable("button.state." +
			(isDisabled ? "enable" : "disable")).translate();
	}

	/**
	 * The current recipe is swapped for the added one only when the removed string was the loaded
	 * recipe or the added string equals savingRecipe. The new recipe is looked up in
	 * DynamicRecipes.recipes, then through findRecipe, and for "smelt" strings in the furnace
	 * table. The grid is reloaded before filter() runs, and filter() runs before updateButtons,
	 * which reads the new index.
	 */
	@SideOnly(Side.CLIENT)
	public void recipeChanged(String remove, String add) {
		boolean replaced = false;
		if (remove != null && remove.equals(DynamicRecipes.getRepresentation(currentRecipe))) {
			replaced = true;
		}
		if (add != null) {
			if (add.equals(savingRecipe)) {
				replaced = true;
				savingRecipe = null;
			}
			if (replaced) {
				currentRecipe = DynamicRecipes.recipes.get(add);
				if (currentRecipe == null) {
					currentRecipe = DynamicRecipes.findRecipe(add, null);
				}
				if (add.startsWith("smelt")) {
					currentRecipe = DynamicRecipes.FurnaceRecipe.existingRecipes.get(add);
				}
			}
		}
		recipeInventory.updateItems();
		filter();
		updateButtons();
	}

	/**
	 * Builds the buttons and their callbacks and registers them with gui. updateButtons runs last
	 * because it reads the button fields assigned here.
	 */
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		prevRecipeButton = new ImageButton(this,
			1, 124, 82, 17, 18, texture, 0, 180);
		nextRecipeButton = new ImageButton(this,
			1, 203, 82, 17, 18, texture, 0, 198);
		dynamicToggleButton = new ContainerButton(
			1, 116, 62, 59, 20, "");
		shapeToggleButton = new TitledImageButton(this,
			"", 1, 156, 39, 64, 18, texture, 0, 108);
		shapelessButton = new TitledImageButton(this,
			"", 1, 38, 7, 64, 18, texture, 0, 108);
		showDisabledButton = new TitledImageButton(this,
			"", 1, 156, 60, 64, 18, texture, 0, 108);
		saveButton = new TitledImageButton(this,
			new Translatable("button.save").translate(), 1, 7, 83, 48, 18, texture, 0, 126);
		deleteButton = new TitledImageButton(this,
			new Translatable("button.state.disable").translate(), 1, 58, 83, 48, 18, texture, 0, 126);
		copyButton = new TitledImageButton(this,
			"", 1, 143, 82, 58, 18, texture, 0, 162);
		filterOutputButton = new TitledImageButton(this,
			"", 1, 124, 18, 75, 18, texture, 0, 144);
		// Steps back and wraps to the last recipe. On an empty list size()-1 is -1, which lands in
		// the else branch and keeps the index at -1 without touching the grid.
		prevRecipeButton.callback = new ContainerStack.Callback() {public void call() {
			currentRecipeIndex--;
			if (currentRecipeIndex < 0) {
				currentRecipeIndex = recipes.size() - 1;
			}
			if (currentRecipeIndex >= 0) {
				currentRecipe = recipes.get(currentRecipeIndex);
				recipeInventory.updateItems();
			} else {
				currentRecipeIndex = -1;
			}
			updateButtons();
		}};
		// Steps forward and wraps to 0. On an empty list 0 is not below size() 0, so the index is
		// reset to -1.
		nextRecipeButton.callback = new ContainerStack.Callback() {public void call() {
			currentRecipeIndex++;
			if (currentRecipeIndex >= recipes.size()) {
				currentRecipeIndex = 0;
			}
			if (currentRecipeIndex < recipes.size()) {
				currentRecipe = recipes.get(currentRecipeIndex);
				recipeInventory.updateItems();
			} else {
				currentRecipeIndex = -1;
			}
			updateButtons();
		}};
		dynamicToggleButton.callback = new ContainerStack.Callback() {public void call() {
			showDynamics++;
			if (showDynamics > 2) {
				showDynamics = 0;
			}
			filter();
			updateButtons();
		}};
		// Changes only how the grid will be interpreted on save and how it is drawn; the cell
		// contents stay as they are.
		shapelessButton.callback = new ContainerStack.Callback() {public void call() {
			recipeType++;
			if (recipeType > 2) {
				recipeType = 0;
			}
			updateButtons();
		}};
		shapeToggleButton.callback = new ContainerStack.Callback() {public void call() {
			showShaped++;
			if (showShaped > 3) {
				showShaped = 0;
			}
			filter();
			updateButtons();
		}};
		filterOutputButton.callback = new ContainerStack.Callback() {public void call() {
			filterOutput++;
			if (filterOutput > 2) {
				filterOutput = 0;
			}
			filter();
			updateButtons();
		}};
		showDisabledButton.callback = new ContainerStack.Callback() {public void call() {
			showDisabled++;
			if (showDisabled > 2) {
				showDisabled = 0;
			}
			filter();
			updateButtons();
		}};
		// Sends the loaded recipe's representation as the one to remove, or null when none is
		// loaded, together with the grid's representation. Storing savingRecipe lets recipeChanged
		// recognise this save when it is reported back.
		saveButton.callback = new ContainerStack.Callback() {public void call() {
			if (!recipeInventory.isValid()) {
				new Translatable("problem.invalidrecipe").log(atv.w().h);
				return;
			}
			String remove = null;
			if (currentRecipe != null) {
				remove = DynamicRecipes.getRepresentation(currentRecipe);
			}
			String add = recipeInventory.getRepresentation();
			savingRecipe = add;
			PacketHandler.overrideRecipe(true, remove, add);
		}};
		// Toggles the loaded recipe: a disabled one is sent as an addition to restore it, and an
		// enabled one as a removal. Furnace recipes decide by their enabled flag, and all others
		// by membership in the disabled map.
		deleteButton.callback = new ContainerStack.Callback() {public void call() {
			if (currentRecipe == null) {
				return;
			}
			savingRecipe = null;
			if (currentRecipe instanceof DynamicRecipes.FurnaceRecipe) {
				String repr = ((DynamicRecipes.FurnaceRecipe)currentRecipe).getRepresentation();
				if (!((DynamicRecipes.FurnaceRecipe)currentRecipe).enabled) {
					PacketHandler.overrideRecipe(true, null, repr);
				} else {
					PacketHandler.overrideRecipe(true, repr, null);
				}
				return;
			}
			String repr = DynamicRecipes.getRepresentation(currentRecipe);
			if (DynamicRecipes.disabledRecipes.containsKey(repr)) {
				PacketHandler.overrideRecipe(true, null, repr);
			} else {
				PacketHandler.overrideRecipe(true, repr, null);
			}
		}};
		// Detaches the grid from the loaded recipe but keeps its cells, so the next save sends a
		// null removal and adds a new recipe instead of replacing one.
		copyButton.callback = new ContainerStack.Callback() {public void call() {
			if (currentRecipe == null) {
				return;
			}
			isDisabled = false;
			currentRecipe = null;
			currentRecipeIndex = -1;
			updateButtons();
		}};
		gui.addButton(prevRecipeButton);
		gui.addButton(nextRecipeButton);
		gui.addButton(shapeToggleButton);
		gui.addButton(filterOutputButton);
		gui.addButton(showDisabledButton);
		gui.addButton(shapelessButton);
		gui.addButton(saveButton);
		gui.addButton(deleteButton);
		gui.addButton(copyButton);
		updateButtons();
	}

	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode) {
		return false;
	}
	
	/**
	 * Container hooks are stubs: no slots are counted, nothing is refreshed or saved, and
	 * transfers return null.
	 */
	public String getId() {
		return "none";
	}

	public int getRowSize() {
		return 0;
	}

	@Override
	public int getSlotCount() {
		return 0;
	}
	
	public boolean static_refreshInventories(uf player, ArrayList<StackableContainer> containers) {
		return false;
	}
	
	public void static_saveInventories(uf player, ArrayList<StackableContainer> containers) {
	}

	public void onClosed(uf player) {}

	public ye transferStackInSlot(uf player, ContainerSlot slot) {
		return null;
	}

	/**
	 * Mouse (43, 50) gives grid index ((50-27)/18)*3 + (43-7)/18 = 3 + 2 = 5. Integer division
	 * rounds toward zero, so points just left of or above the grid would map to row or column 0;
	 * the bounds test rejects them.
	 */
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		int hoverI = ((mouseY - 27) / 18) * 3 + ((mouseX - 7) / 18);
		if (mouseX < 7 || mouseY < 27 ||
			mouseX >= 61 || mouseY >= 81)
		{
			hoverI = -1;
		}
		if (mouseX>78 && mouseY>44 && mouseX<=96 && mouseY<=62) {
			hoverI = 9;
		}
		ContainerSlot slot;
		for (int i = 0; i < 10; i++) {
			slot = recipeSlots[i];
			// In furnace mode, every cell except 5 and the output is covered with a blank tile
			// from the texture instead of being drawn as a slot.
			if (recipeType == 2 &&
				i != 5 && i != 9)
			{
				gui.bindTexture(texture);
				gui.drawTexture(this,
					slot.h - gui.getOffsetX(this) + container.getOffsetX(this) - gui.getScrollX() - 1,
					slot.i - gui.getOffsetY(this) + container.getOffsetY(this) - gui.getScrollY() - 1,
					18, 18, 0, 216, 200.0F);
				continue;
			}
			if (hoverI == i && slot != null) {
				gui.customTooltipItem = slot.d();
			}
			// Wildcard is turned off only while the slot itself is drawn. The 32767 check just
			// below reads the slot after the flag is back on, and draws a small marker over such
			// stacks.
			GL11.glEnable(GL11.GL_LIGHTING);
			recipeInventory.setWildcard(false);
			gui.drawSlotInventory(this, slot);
			recipeInventory.setWildcard(true);
			GL11.glDisable(GL11.GL_LIGHTING);
			ye stack = slot.d();
			if (stack != null && stack.k() == 32767) {
				GL11.glColor4f(1, 1, 1, 1);
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
				GL11.glEnable(GL11.GL_BLEND);
				gui.bindTexture(texture);
				gui.drawTexture(this,
					slot.h - gui.getOffsetX(this) + container.getOffsetX(this) + 6 - gui.getScrollX(),
					slot.i - gui.getOffsetY(this) + container.getOffsetY(this) + 7 - gui.getScrollY(),
					9, 9, 0, 247, 200.0F);
				GL11.glDisable(GL11.GL_BLEND);
			}
		}
		slot = filterSlot;
		if (mouseX>slot.h-2 && mouseY>slot.i-2 &&
			mouseX<slot.h+17 && mouseY<slot.i+17) {
			gui.customTooltipItem = slot.d();
		}
		GL11.glEnable(GL11.GL_LIGHTING);
		recipeInventory.setWildcard(false);
		gui.drawSlotInventory(this, slot);
		recipeInventory.setWildcard(true);
		GL11.glDisable(GL11.GL_LIGHTING);
		ye stack = slot.d();
		if (stack != null && stack.k() == 32767) {
			GL11.glColor4f(1, 1, 1, 1);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GL11.glEnable(GL11.GL_BLEND);
			gui.bindTexture(texture);
			gui.drawTexture(this,
				slot.h - gui.getOffsetX(this) + container.getOffsetX(this) + 6 - gui.getScrollX(),
				slot.i - gui.getOffsetY(this) + container.getOffsetY(this) + 7 - gui.getScrollY(),
				9, 9, 0, 247, 200.0F);
			GL11.glDisable(GL11.GL_BLEND);
		}
		
		gui.text(this, new Translatable("gui.recipeeditor.recipefilter").translate())
			.truncateString(96).drawCenteredString(172, 8, 0xff404040);
		gui.text(this, new Translatable("gui.recipeeditor.typesetter").translate())
			.truncateString(30).drawString(6, 12, 0xff404040, true);
		gui.text(this, new Translatable("gui.recipeeditor.typefilter").translate())
			.truncateString(32).drawString(125, 44, 0xff404040);
		gui.text(this, new Translatable("gui.recipeeditor.statefilter").translate())
			.truncateString(32).drawString(125, 65, 0xff404040);
	}

	/**
	 * Over the output cell hoverI is set to -1, so only the output highlight is drawn and not a
	 * grid cell.
	 */
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1, 1, 1, 1);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);

		int hoverI = ((mouseY - 27) / 18) * 3 + ((mouseX - 7) / 18);
		if (mouseX < 7 || mouseY < 27 || mouseX >= 61 || mouseY >= 81) {
			hoverI = -1;
		}
		if (mouseX > 78 && mouseY > 44 && mouseX <= 96 && mouseY <= 62) {
			hoverI = -1;
			gui.drawRectangle(this, 80, 46, 96, 62, 0xff78f472);
		}
		if (hoverI >= 0 && hoverI < 9) {
			// Cell 5 gives y=1 and x=2, so its rectangle runs from (44, 46) to (60, 62).
			int y = hoverI / 3;
			int x = hoverI - y * 3;
			gui.drawRectangle(this, 8 + x * 18, 28 + y * 18,
							    24 + x * 18, 44 + y * 18, 0xff78f472);
		}
		ContainerSlot slot = filterSlot;
		if (mouseX > slot.h - 2 && mouseY > slot.i - 2 &&
			mouseX < slot.h + 17 && mouseY < slot.i + 17)
		{
			gui.drawRectangle(this, 203, 19, 219, 35, 0xff78f472);
		}
	}

	/**
	 * Handles clicks on the grid, the output cell and the filter slot with the same hit tests used
	 * for drawing. Returns true when a grid or output cell was hit.
	 */
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button) {
		int hoverI = ((mouseY - 27) / 18) * 3 + ((mouseX - 7) / 18);
		if (mouseX < 7 || mouseY < 27 || mouseX >= 61 || mouseY >= 81) {
			hoverI = -1;
		}
		if (mouseX>78 && mouseY>44 && mouseX<=96 && mouseY<=62) {
			hoverI = 9;
		}
		// Middle click or a held Ctrl or Shift key sends the cell's item to the BlockSelector in
		// container 0. Right click lowers b by one and empties the cell below 1. Left click places
		// the selected item, with metadata 32767 replaced by 0, or raises b by one up to 64 when
		// the same id and metadata are already there.
		if (hoverI == 9) {
			if (button == 2 || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL) ||
				Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) ||
				Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ||
				Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))
			{
				ye stack = recipeInventory.items[hoverI];
				if (stack == null) {
					return true;
				}
				((BlockSelector)container.getContainer(0))
					.setSelectedItem(UniqueItem.getDescriptor(stack.b()),
						stack.k());
				return true;
			}	
			if (button == 1) {
				if (recipeInventory.items[hoverI] != null) {
					recipeInventory.items[hoverI].b--;
					if (recipeInventory.items[hoverI].b < 1) {
						recipeInventory.items[hoverI] = null;
					}
				}
			} else if (selectedId != -1) {
				int metadata = selectedMetadata;
				if (metadata == 32767) {
					metadata = 0;
				}
				if (recipeInventory.items[hoverI] == null) {
					recipeInventory.items[hoverI] = UnknownItem.wrap(selectedId, metadata);
				}
				else if (recipeInventory.items[hoverI].k() == metadata &&
						 UnknownItem.getId(recipeInventory.items[hoverI]) == selectedId) {
					recipeInventory.items[hoverI].b++;
					if (recipeInventory.items[hoverI].b > 64) {
						recipeInventory.items[hoverI].b = 64;
					}
				} else {
					recipeInventory.items[hoverI] = UnknownItem.wrap(selectedId, metadata);
				}
			}
			updateButtons();
			return true;
		}
		// Grid cells hold one item each with no counting. In furnace mode only cell 5 accepts
		// clicks, and unlike the output cell the selected metadata, including 32767, is kept.
		if (hoverI >= 0) {
			if (recipeType == 2 && hoverI != 5) {
				return true;
			}
			if (button == 2 || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL) ||
				Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) ||
				Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) ||
				Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))
			{
				ye stack = recipeInventory.items[hoverI];
				if (stack == null) {
					return true;
				}
				((BlockSelector)container.getContainer(0))
					.setSelectedItem(UniqueItem.getDescriptor(stack.b()),
						stack.k());
				return true;
			}	
			if (button == 1) {
				recipeInventory.items[hoverI] = null;
			} else {
				if (selectedId != -1) {
					recipeInventory.items[hoverI] =
						UnknownItem.wrap(selectedId, selectedMetadata);
				}
			}
			return true;
		}
		// Left click sets the filter from the selection and right click clears it; the list is
		// rebuilt either way, and this branch still returns false.
		ContainerSlot slot = filterSlot;
		if (mouseX > slot.h - 2 && mouseY > slot.i - 2 &&
			mouseX < slot.h + 16 && mouseY < slot.i + 16)
		{
			if (button == 1) {
				filterInventory.stack = null;
			} else if (selectedId != -1) {
				filterInventory.stack = UnknownItem.wrap(selectedId, selectedMetadata);
			}
			filter();
			updateButtons();
		}
		return false;
	}

}
