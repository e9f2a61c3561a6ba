package brad16840.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

import unnamed.aab;
import unnamed.aaf;
import unnamed.aah;
import unnamed.aai;
import unnamed.aaj;
import unnamed.abw;
import unnamed.aqz;
import unnamed.vk;
import unnamed.yc;
import unnamed.ye;

public class DynamicRecipes {
	
	/**
	 * Maps recipe representations to crafting recipe objects
	 */
	public static HashMap<String, Recipe> recipes = new HashMap<String, Recipe>();
	
	/**
	 * The list of recipes that were added through processRecipe() with setServer = true.
	 */
	public static HashSet<String> recipesServerSide = new HashSet<String>();
	
	/**
	 * Maps recipe representations of disabled recipe objects to crafting recipe objects
	 */
	public static HashMap<String, aah> disabledRecipes = new HashMap<String, aah>();
	
	/**
	 * Recipes that were disabled through processRecipe() with setServer = true.
	 */
	public static HashSet<String> disabledRecipesServerSide = new HashSet<String>();
	
	/**
	 * All overridden recipes. May contain both recipe insertions and removals
	 * (removals are prefixed with '!').
	 */
	public static HashSet<String> overriddenRecipes = new HashSet<String>();
	
	/**
	 * Overridden recipes that already existed before they were overridden.
	 */
	public static HashSet<String> existingDisabledRecipes = new HashSet<String>();
	
	/**
	 * This holds one object per representation; see evaluateRecipe.
	 */
	public static HashMap<String, Recipe> existingRecipes = new HashMap<String, Recipe>();
	
	/**
	 * Stores known recipe representations, no matter whether they are enabled or disabled at the moment
	 */
	public static HashMap<aah, String> representationCache = new HashMap<aah, String>();
	public static int lastMetadata = 0;
	
	/**
	 * While true, recipes processed for the server are recorded as overrides so they can be undone
	 * with unoverrideRecipes().
	 */
	public static boolean settingOverriddenValues = false;
	
	/**
	 * Takes an item stack, and returns a string representation in the form "<count>x<id>:<metadata>".
	 * The count part is omitted if it is 1 or ignoreCount is set, and a metadata of 32767 is written as *.
	 * A null stack or a stack without an item is represented as "1x0:0".
	 */
	public static String representItem(ye stack, boolean ignoreCount) {
		// For example, count 3, id 5 and metadata 32767 give "3x5:*", or "5:*" with ignoreCount.
		if (stack == null || stack.b() == null) return "1x0:0";
		int id = stack.d;
		if (stack.b() instanceof UnknownItem) {
			id = UnknownItem.getId(stack);
		}
		int metadata = 0;
		try {
			metadata = stack.k();
		} catch (Exception e) {
			// Fall back to metadata 0
		}
		int count = stack.b;
		if (ignoreCount) {
			count = 1;
		}
		String repr = Integer.toString(id) + ":" + (metadata == Short.MAX_VALUE ? "*" : Integer.toString(metadata));
		if (count > 1) {
			repr = Integer.toString(count) + "x" + repr;
		}
		return repr;
	}
	
	/**
	 * Parses an item in the notation "<count>x<id>:<metadata>" into an item stack.
	 * @param segment The string representation of the item stack, with no '+' or '>'
	 * @param defaultMetadata The metadata to use when the segment doesn't specify one
	 * @return null if the item is an invalid item stack, otherwise the parsed stack.
	 */
	public static ye processItem(String segment, int defaultMetadata) {
		int count = 1;
		int id = 0;
		int metadata = defaultMetadata;
		
		// Get Item Count
		String[] parts = segment.split("x");
		// For example, "2x5:3" gives count 2, id 5 and metadata 3, while "5" alone gives count 1,
		// id 5 and defaultMetadata. More than one 'x' or ':' rejects the whole segment.
		if (parts.length > 2) return null;
		if (parts.length == 2) {
			try {
				count = Integer.parseInt(parts[0].trim());
			} catch (NumberFormatException e) {
				return null;
			}
			segment = parts[1];
		}
		
		// Avoid zero or negative counts
		if (count < 1) return null;
		
		// Get Metadata
		parts = segment.split(":");
		if (parts.length > 2) return null;
		if (parts.length == 2) {
			if (parts[1].trim().equals("*")) {
				metadata = Short.MAX_VALUE;
			} else {
				try {
					metadata = Integer.parseInt(parts[1].trim());
				} catch (NumberFormatException e) {
					return null;
				}
			}
			segment = parts[0];
		}
		
		// Get Id
		try {
			id = Integer.parseInt(segment.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		
		// Past this check the parse has succeeded, so lastMetadata is updated only for valid
		// items. A failed parse leaves the previous value in place.
		if (id < 1) return null;
		
		// Remember the parsed metadata for the caller
		lastMetadata = metadata;
		
		return UniqueItem.getItemStack(id, metadata, count);
	}
	
	public static class DynamicRecipeException extends RuntimeException {
		
		public DynamicRecipeException(String string) {
			super(string);
		}
	}
	
	/**
	 * Evaluates a recipe string and returns the appropriate recipe type for it.
	 * The string must not begin with a '!' character.
	 */
	public static Recipe evaluateRecipe(String repr) {
		// Strip irrelevant characters
		repr = repr.trim();
		
		// Split into inputs and output.
		String[] parts = repr.split(">");
		// With no split limit, "a > b > c" has three parts and is rejected, as is text with no
		// '>'.
		if (parts.length != 2) throw new DynamicRecipeException("Recipe \"" + repr + "\" doesn't have a '>' separator between input and output items");
		parts[1] = parts[1].trim();
		
		// Build output item, metadata unimportant
		String[] end = parts[1].split("\\|");
		ye output = processItem(end[0], 0);
		if (output == null) throw new DynamicRecipeException("Recipe \"" + repr + "\" has an invalid output item \"" + end[0] + "\"");
		
		// A '|' after the output marks a patterned recipe; without one the inputs are shapeless.
		if (end.length == 2) {
			// Patterned recipe
			
			ArrayList<ye> inputs = new ArrayList<ye>();
			parts = parts[0].split("\\+");
			for (int i=0; i<parts.length; ++i) {
				ye entry = processItem(parts[i], Short.MAX_VALUE);
				if (entry == null) throw new DynamicRecipeException("Recipe \"" + repr + "\" has an invalid input item \"" + parts[i] + "\"");
				// This reads lastMetadata right after processItem set it, so nothing may run
				// between the two calls. The count prefix is not passed on, and metadata defaults
				// to 32767 (the wildcard) when the segment names none.
				inputs.add(UnknownItem.wrap(UnknownItem.getId(entry), lastMetadata));
			}
			
			if (inputs.size() > 9) throw new DynamicRecipeException("Recipe \"" + repr + "\" has too many input items (over 9)");
			if (inputs.size() < 1) throw new DynamicRecipeException("Recipe \"" + repr + "\" has no input items");
			
			ArrayList<ye> items = new ArrayList<ye>();
			
			// Build pattern
			String pattern = end[1].trim();
			// Each pattern character is one cell: 0 leaves it empty and 1-9 picks an input by
			// 1-based position. For example, "5 + 7 > 9 | 1221" gives a 2x2 grid with 5 top-left
			// and bottom-right. With one digit per cell, at most 9 inputs are addressable.
			for (int i=0; i<pattern.length(); ++i) {
				try {
					int v = Integer.parseInt(pattern.substring(i, i+1));
					if (v > inputs.size()) {
						throw new DynamicRecipeException("Recipe pattern references input #" + v + " but only " + inputs.size() + " inputs were provided (for recipe \"" + repr + "\")");
					}
					if (v == 0) {
						items.add(null);
					} else {
						items.add(inputs.get(v-1).m());
					}
				} catch (NumberFormatException e) {
					throw new DynamicRecipeException("Recipe \"" + repr + "\" has an invalid pattern \"" + pattern + "\"");
				}
			}
			
			Recipe recipe;
			// Only square grids are accepted. The length is checked after every character is
			// parsed, so a bad digit is reported before a bad size.
			if (pattern.length() == 9) {
				recipe = new ShapedRecipe(3, 3, items.toArray(new ye[items.size()]), output);
			} else if (pattern.length() == 4) {
				recipe = new ShapedRecipe(2, 2, items.toArray(new ye[items.size()]), output);
			} else if (pattern.length() == 1) {
				recipe = new ShapedRecipe(1, 1, items.toArray(new ye[items.size()]), output);
			} else throw new DynamicRecipeException("Recipe \"" + repr + "\" has an invalid pattern size \"" + pattern + "\", it must be 9, 4 or 1");
			final String uniqueRepr = recipe.getRepresentation();
			// Recipes are interned by representation, so the same recipe text always yields one
			// object. findRecipe and processRecipe depend on this through identity checks such as
			// r != recipe.
			if (existingRecipes.containsKey(uniqueRepr)) {
				return existingRecipes.get(uniqueRepr);
			}
			existingRecipes.put(uniqueRepr, recipe);
			return recipe;
		}
		
		// Shapeless recipe
		
		ArrayList<ye> inputs = new ArrayList<ye>();
		parts = parts[0].split("\\+");
		for (int i=0; i<parts.length; ++i) {
			ye entry = processItem(parts[i], Short.MAX_VALUE);
			if (entry == null) throw new DynamicRecipeException("Recipe \"" + repr + "\" has an invalid input item \"" + parts[i] + "\"");
			// Counts expand into repeated entries, so "2x5 + 7 > 9" yields three inputs, and the
			// limit of 9 counts these copies.
			for (int j=0; j<entry.b; ++j) {
				inputs.add(UnknownItem.wrap(UnknownItem.getId(entry), lastMetadata));
			}
		}
		
		if (inputs.size() > 9) throw new DynamicRecipeException("Recipe \"" + repr + "\" has too many input items (over 9)");
		if (inputs.size() < 1) throw new DynamicRecipeException("Recipe \"" + repr + "\" has no input items");
		
		final Recipe recipe = new ShapelessRecipe(output, inputs);
		final String uniqueRepr = recipe.getRepresentation();
		if (existingRecipes.containsKey(uniqueRepr)) {
			return existingRecipes.get(uniqueRepr);
		}
		existingRecipes.put(uniqueRepr, recipe);
		return recipe;
	}
	
	private static class AddedOverride {
		private boolean wasDisabledServerSide;
		private String repr;
		private aah recipe;
		private boolean wasDisabled;
		private boolean wasAdded;
		private boolean wasAddedServerSide;
		private boolean wasAddedToList;
		
		/**
		 * This must be built before processRecipe changes anything. Each flag records that a piece
		 * of state was absent beforehand, so undo() removes only what the enabling added. The
		 * early returns mirror the early returns in processRecipe's enabling branch.
		 */
		public AddedOverride(String repr, Recipe rec) {
			wasDisabledServerSide = wasDisabled = wasAdded = wasAddedServerSide = wasAddedToList = false;
			this.repr = repr;
			if (disabledRecipesServerSide.contains(repr)) {
				wasDisabledServerSide = true;
			}
			recipe = rec;
			aah r = findRecipe(repr, rec);
			if (disabledRecipes.containsKey(repr)) {
				wasDisabled = true;
				recipe = r;
				if (!(r instanceof Recipe)) return;
			}
			if (r != recipe) return;
			if (!recipes.containsKey(repr)) {
				wasAdded = true;
			}
			if (!recipesServerSide.contains(repr)) {
				wasAddedServerSide = true;
			}
			if (!aaf.a().b().contains(recipe)) {
				wasAddedToList = true;
			}
		}
		
		public void undo() {
			if (wasDisabledServerSide) {
				disabledRecipesServerSide.add(repr);
			}
			if (wasDisabled) {
				disabledRecipes.put(repr, recipe);
				if (!(recipe instanceof Recipe)) {
					aaf.a().b().remove(recipe);
					return;
				}
			}
			if (wasAdded) {
				recipes.remove(repr);
			}
			if (wasAddedServerSide) {
				recipesServerSide.remove(repr);
			}
			if (wasAddedToList) {
				aaf.a().b().remove(recipe);
			}
		}
	}
	
	private static class DisabledOverride {
		private boolean wasServerSide;
		private String repr;
		private boolean wasntDisabledServerSide;
		private aah recipeDisabled;
		private boolean removed;
		private boolean wasntDisabled;
		
		/**
		 * The snapshot is taken before disabling. Unlike AddedOverride, this constructor itself
		 * removes repr from recipes and keeps the object, so undo() can put it back.
		 */
		public DisabledOverride(String repr, Recipe recipe) {
			wasServerSide = false;
			wasntDisabledServerSide = false;
			recipeDisabled = null;
			removed = false;
			wasntDisabled = false;
			this.repr = repr;
			if (recipesServerSide.contains(repr)) {
				wasServerSide = true;
			}
			if (!disabledRecipesServerSide.contains(repr)) {
				wasntDisabledServerSide = true;
			}
			if (!disabledRecipes.containsKey(repr)) {
				recipeDisabled = findRecipe(repr, recipe);
				if (recipes.containsKey(repr)) {
					recipeDisabled = recipes.get(repr);
					removed = true;
					recipes.remove(repr);
				}
				// This is true when an equivalent pre-existing object was found. undo() then adds
				// that object back to aaf.a().b() and drops its disabledRecipes entry.
				wasntDisabled = recipeDisabled != recipe;
			}
		}
		
		public void undo() {
			if (wasServerSide) {
				recipesServerSide.add(repr);
			}
			if (wasntDisabledServerSide) {
				disabledRecipesServerSide.remove(repr);
			}
			if (removed) {
				recipes.put(repr, (Recipe)recipeDisabled);
			}
			if (wasntDisabled) {
				aaf.a().b().add(recipeDisabled);
				disabledRecipes.remove(repr);
			}
		}
	}
	
	public static ArrayList<Object> overrideUndoList = new ArrayList<Object>();
	
	public static void unoverrideRecipes() {
		// Overrides are undone newest first. Each snapshot describes the state just before its own
		// change, so they only compose when replayed in reverse.
		for (int i=overrideUndoList.size()-1; i>=0; --i) {
			Object o = overrideUndoList.get(i);
			if (o instanceof AddedOverride) {
				((AddedOverride)o).undo();
			} else if (o instanceof DisabledOverride) {
				((DisabledOverride)o).undo();
			}
		}
		overrideUndoList.clear();
		existingDisabledRecipes.clear();
		overriddenRecipes.clear();
	}
	
	/**
	 * Sorts the recipe list in a more sane fashion
	 */
	public static void sortRecipes() {
		Collections.sort(aaf.a().b(), new Comparator<aah>() {

			/**
			 * Ore dictionary recipes sort after other recipes; otherwise recipes are
			 * compared by their representation.
			 */
			@Override
			public int compare(aah o1, aah o2) {
				// This is checked before either representation, so ore recipes go last even when
				// a representation would throw.
				boolean firstIsOre = o1 instanceof ShapedOreRecipe || o1 instanceof ShapelessOreRecipe;
				if (firstIsOre != (o2 instanceof ShapedOreRecipe || o2 instanceof ShapelessOreRecipe)) {
					return firstIsOre ? 1 : -1;
				}
				String repr1;
				try {
					// '*' (wildcard metadata) becomes '|', which sorts after digits and ':'. This
					// puts wildcard variants after the specific-metadata ones.
					repr1 = getRepresentation(o1).replace("*", "|");
				} catch (Exception e) {
					// Among recipes of the same kind, one whose representation throws sorts before
					// any whose representation works. Two failing recipes compare equal.
					try {
						getRepresentation(o2);
						return -1;
					} catch (Exception e1) {
						return 0;
					}
				}
				String repr2;
				try {
					repr2 = getRepresentation(o2).replace("*", "|");
				} catch (Exception e) {
					return 1;
				}
				return repr1.compareToIgnoreCase(repr2);
			}
			
		});
	}
	
	private static void processFurnaceRecipe(String line, boolean disabling, boolean setServer) {
		// Strip irrelevant characters
		line = line.trim();
		
		// Split into inputs and output.
		String[] parts = line.split(" > ");
		// Unlike crafting lines, smelting separators need spaces around them: " > ", " | " and " +
		// ". For example, "smelt 4 > 1" arrives here as " 4 > 1". Only end[0] of the output side
		// is used.
		if (parts.length != 2) throw new DynamicRecipeException("Smelting recipe \"" + line + "\" doesn't have a ' > ' separator between input and output items");
		parts[1] = parts[1].trim();
		
		String[] end = parts[1].split(" \\| ");
		ye output = processItem(end[0], 0);
		if (output == null) throw new DynamicRecipeException("Smelting recipe \"" + line + "\" has an invalid output item \"" + end[0] + "\"");
		ye input;
		if (parts[0].split(" \\+ ").length != 1) throw new DynamicRecipeException("Smelting recipe \"" + line + "\" has an invalid input item");
		input = processItem(parts[0], Short.MAX_VALUE);
		if (input == null) throw new DynamicRecipeException("Smelting recipe \"" + line + "\" has an invalid input item \"" + parts[0] + "\"");
		
		FurnaceRecipe r = FurnaceRecipe.getRecipe(output, input);
		
		if (disabling) {
			r.disable(setServer);
		} else {
			r.enable(setServer);
		}
	}
	
	public static void processRecipe(String line, boolean setServer) {
		// Detect disabler operator
		boolean disabling = false;
		line = line.trim();
		// A leading '!' turns the line into a disable, and the rest is parsed as for an enable.
		// The "smelt" prefix is matched case-insensitively.
		if (line.length() > 0 && line.charAt(0) == '!') {
			disabling = true;
			line = line.substring(1);
		}
		
		if (line.toLowerCase().startsWith("smelt")) {
			processFurnaceRecipe(line.substring("smelt".length()), disabling, setServer);
			return;
		}
		
		Recipe recipe = evaluateRecipe(line);
		
		String repr = recipe.getRepresentation();
		
		if (disabling) {
			// overriddenRecipes keeps the net override per recipe: a plain entry for enabled and a
			// "!"-prefixed one for disabled. Disabling something this session had enabled cancels
			// that entry, and adds "!" only if the recipe existed before.
			if (settingOverriddenValues && setServer) {
				 if (overriddenRecipes.contains(repr)) {
					 // It might have been re-enabled, now going to be disabled again
					 overriddenRecipes.remove(repr);
					 if (existingDisabledRecipes.contains(repr)) {
						 overriddenRecipes.add("!" + repr);
					 }
				 } else {
					 if (recipes.containsKey(repr)) {
						 existingDisabledRecipes.add(repr);
					 } else {
						 aah r = findRecipe(repr, recipe);
						 if (r != recipe && aaf.a().b().contains(r)) {
							 existingDisabledRecipes.add(repr);
						 }
					 }
					 overriddenRecipes.add("!" + repr);
				 }
				 // Only after the bookkeeping above: this constructor removes repr from recipes.
				 overrideUndoList.add(new DisabledOverride(repr, recipe));
			}
			if (setServer && recipesServerSide.contains(repr)) {
				recipesServerSide.remove(repr);
			}
			if (setServer && !disabledRecipesServerSide.contains(repr)) {
				disabledRecipesServerSide.add(repr);
			}
			// Only a recipe actually present in aaf.a().b() is recorded in disabledRecipes. The
			// found object, which may be of a foreign type, is stored so that enabling restores
			// the same instance.
			if (!disabledRecipes.containsKey(repr)) {
				aah r = findRecipe(repr, recipe);
				if (recipes.containsKey(repr)) {
					recipes.remove(repr);
				}
				if (aaf.a().b().contains(r)) {
					aaf.a().b().remove(r);
					disabledRecipes.put(repr, r);
				}
			}
		} else {
			if (settingOverriddenValues && setServer) {
				overrideUndoList.add(new AddedOverride(repr, recipe));
				if (recipes.containsKey(repr)) {
					existingDisabledRecipes.add(repr);
				}
				if (overriddenRecipes.contains("!" + repr)) {
					overriddenRecipes.remove("!" + repr);
				}
				overriddenRecipes.add(repr);
			}
			aah r = findRecipe(repr, recipe);
			if (setServer && disabledRecipesServerSide.contains(repr)) {
				disabledRecipesServerSide.remove(repr);
			}
			// A disabled recipe that is not one of this class's Recipe types goes straight back
			// into the list, and nothing else is recorded for it.
			if (disabledRecipes.containsKey(repr)) {
				disabledRecipes.remove(repr);
				if (!(r instanceof Recipe)) {
					aaf.a().b().add(r);
					return;
				}
				recipe = (Recipe)r;
			}
			// A different, equivalent object is already known, so the new one is not registered.
			// This avoids duplicates.
			if (r != recipe) return;
			if (!recipes.containsKey(repr)) {
				recipes.put(repr, recipe);
			}
			if (setServer && !recipesServerSide.contains(repr)) {
				recipesServerSide.add(repr);
			}
			// Outside an override session the recipe is only registered in recipes, not added to
			// aaf.a().b().
			if (settingOverriddenValues && !aaf.a().b().contains(recipe)) {
				aaf.a().b().add(recipe);
			}
		}
	}
	
	/**
	 * Given a recipe string and newly created recipe object, if an identical crafting recipe already exists
	 * in the recipe list, the disabled recipes or the added recipes, it gets returned.
	 * Otherwise, the provided recipe object is returned.
	 */
	public static aah findRecipe(String repr, Recipe recipe) {
		// The search runs through aaf.a().b() first, then disabledRecipes, then recipes, and falls
		// back to the given object. Ore recipes have no representation to compare here, so they
		// are matched by trial against a grid built from the new recipe, and only against the same
		// kind (shaped or shapeless).
		List list = aaf.a().b();
		for (int i=0; i<list.size(); ++i) {
			aah r = (aah) list.get(i);
			String s = null;
			if (r instanceof aai) {
				s = ShapedRecipe.calculateRepresentation((aai)r);
			} else if (r instanceof aaj) {
				s = ShapelessRecipe.calculateRepresentation((aaj)r);
			} else if (r instanceof ShapedOreRecipe && recipe instanceof aai) {
				if (ShapedRecipe.matchesOreRecipe((aai)recipe, (ShapedOreRecipe)r)) return r;
			} else if (r instanceof ShapelessOreRecipe && recipe instanceof aaj) {
				if (ShapelessRecipe.matchesOreRecipe((aaj)recipe, (ShapelessOreRecipe)r)) return r;
			}
			if (s != null && repr.equals(s)) {
				return r;
			}
		}
		if (disabledRecipes.containsKey(repr)) {
			return disabledRecipes.get(repr);
		}
		if (recipes.containsKey(repr)) {
			return recipes.get(repr);
		}
		return recipe;
	}
	
	/**
	 * Converts an item, block, item stack or string into item notation, so that recipes can be
	 * built from objects and look like recipe notation.
	 */
	public static String representItemObject(Object object) {
		if (object instanceof yc) {
			return Integer.toString(((yc)object).cv);
		} else if (object instanceof aqz) {
			return Integer.toString(((aqz)object).cF);
		} else if (object instanceof ye) {
			return representItem((ye)object, false);
		} else if (object instanceof String) {
			return (String)object;
		}
		throw new RuntimeException("Unexpected object type couldn't be represented in item notation: " + object);
	}
	
	/**
	 * Builds a patterned recipe string from the given objects, processes it for the server
	 * and, if a list is given, appends the recipe's representation to it.
	 */
	public static void buildRecipe(ArrayList<String> list, Object output, String pattern, Object... ingredients) {
		String input = "";
		boolean afterFirst = false;
		// afterFirst becomes true after the first item, so " + " is written only between items. For
		// example, ingredients A and B with pattern "1221" give "<A> + <B> > <out> | 1221".
		for (Object item : ingredients) {
			input += (afterFirst ? " + " : "") + representItemObject(item);
			afterFirst = true;
		}
		input += " > " + representItemObject(output);
		input += " | " + pattern;
		processRecipe(input, true);
		if (list != null) {
			input = input.trim();
			if (input.length() > 0 && input.charAt(0) == '!') input = input.substring(1);
			// evaluateRecipe returns the interned object, so this is the representation
			// processRecipe just used.
			list.add(evaluateRecipe(input).getRepresentation());
		}
	}
	
	/**
	 * Builds a shapeless recipe string from the given objects, processes it for the server
	 * and, if a list is given, appends the recipe's representation to it.
	 * An Integer sets the count of the next ingredient, a String sets the metadata of the previous one.
	 */
	public static void buildRecipe(ArrayList<String> list, Object output, Object... ingredients) {
		String input = "";
		boolean afterFirst = false;
		for (int i=0; i<ingredients.length; ++i) {
			final Object item = ingredients[i];
			// An Integer writes "<n>x" and resets afterFirst, so the next item is not preceded by
			// another " + ". Item ids therefore cannot be passed as Integer or String; pass yc,
			// aqz or ye instead. For example, (A, 2, B, "3") gives "<A> + 2x<B>:3".
			if (item instanceof Integer) {
				input += (afterFirst ? " + " : "") + item + "x";
				afterFirst = false;
			} else if (item instanceof String) {
				input += ":" + (String)item;
			} else {
				input += (afterFirst ? " + " : "") + representItemObject(item);
				afterFirst = true;
			}
		}
		input += " > " + representItemObject(output);
		processRecipe(input, true);
		if (list != null) {
			input = input.trim();
			if (input.length() > 0 && input.charAt(0) == '!') input = input.substring(1);
			list.add(evaluateRecipe(input).getRepresentation());
		}
	}
	
	public static class ShapelessRecipe extends aaj implements Recipe {
		
		public String representation;

		public ShapelessRecipe(ye output, List inputs) {
			super(output, inputs);
			representation = calculateRepresentation();
		}

		public static boolean matchesOreRecipe(aaj r, ShapelessOreRecipe recipe) {
			if (!getSafeRecipeOutput(recipe).a(getSafeRecipeOutput(r))) return false;
	        return recipe.a(new RecipeInventory(r), null);
		}
		
		public String calculateRepresentation() {
			return calculateRepresentation(this);
		}
		
		@Override
		public boolean a(vk inv, abw world) {
			// This works on a copy, so matched entries can be removed without touching the
			// recipe's own list.
			ArrayList remaining = new ArrayList(b);
            for (int i = 0; i < 3; ++i) {
                for (int j = 0; j < 3; ++j) {
                    ye gridStack = inv.b(j, i);
                    if (gridStack != null) {
                        boolean matched = false;
                        Iterator iterator = remaining.iterator();
                        while (iterator.hasNext()) {
                            ye wanted = (ye)iterator.next();
                            // Only a wildcard on the recipe side matches any metadata; a wildcard
                            // in the grid is compared literally.
                            matched = gridStack.b() == wanted.b() && (wanted.k() == Short.MAX_VALUE || gridStack.k() == wanted.k());
                            if (matched && wanted.b() instanceof UnknownItem) {
                            	matched = UnknownItem.getId(gridStack) == UnknownItem.getId(wanted);
                            }
                            if (matched) {
                                // Removing from the list being iterated is only sound because the
                                // loop breaks right after.
                                remaining.remove(wanted);
                                break;
                            }
                        }
                        if (!matched) return false;
                    }
                }
            }
            // Every grid stack consumed one entry, and any entry left over means an ingredient is
            // missing.
            return remaining.isEmpty();
		}
		
		@Override
		public ye b() {
			ye stack = super.b();
			if (stack == null) {
				return UnknownItem.wrap(0, 0);
			}
			// When yc.g has no entry for the id, the output is wrapped in UnknownItem, keeping its
			// id and metadata.
			if (yc.g[stack.d] == null) {
	        	return UnknownItem.wrap(stack.d, stack.k());
	        }
	        return stack.m();
		}
		
		@Override
		public ye a(vk inv) {
			return b();
		}
		
		public static String calculateRepresentation(aaj recipe) {
			// The result is cached per recipe object and never cleared here, so it is computed
			// once.
			if (DynamicRecipes.representationCache.containsKey(recipe)) return DynamicRecipes.representationCache.get(recipe);
			String repr = "";
			ArrayList<String> items = new ArrayList<String>();
			HashMap<String, Integer> counts = new HashMap<String, Integer>();
			// Counts ignore stack size and order. For example, inputs 5, 7 and 5 (wildcard) with
			// output 9 give "2x5:* + 1x7:* > 9:0". A count is always written, even 1. For recipes
			// built by evaluateRecipe counts stay at most 9, so the string sort is stable.
			for (Object obj : recipe.b) {
				ye item = (ye)obj;
				if (item == null) continue;
				repr = DynamicRecipes.representItem(item, true);
				if (!counts.containsKey(repr)) {
					counts.put(repr, 0);
				}
				counts.put(repr, counts.get(repr)+1);
			}
			for (String item : counts.keySet()) {
				items.add(Integer.toString(counts.get(item)) + "x" + item);
			}
			Collections.sort(items);
			boolean afterFirst = false;
			repr = "";
			for (String item : items) {
				repr += (afterFirst ? " + " : "") + item;
				afterFirst = true;
			}
			repr += " > " + DynamicRecipes.representItem(getSafeRecipeOutput(recipe), false);
			DynamicRecipes.representationCache.put(recipe, repr);
			return repr;
		}

		public static String calculateRepresentation(ShapelessOreRecipe recipe) {
			if (DynamicRecipes.representationCache.containsKey(recipe)) return DynamicRecipes.representationCache.get(recipe);
			String repr = "";
			ArrayList<String> items = new ArrayList<String>();
			HashMap<String, Integer> counts = new HashMap<String, Integer>();
			for (Object obj : recipe.getInput()) {
				if (obj instanceof ye) {
					ye item = (ye)obj;
					if (item == null) continue;
					repr = DynamicRecipes.representItem(item, true);
					if (!counts.containsKey(repr)) {
						counts.put(repr, 0);
					}
					counts.put(repr, counts.get(repr)+1);
				} else if (obj instanceof ArrayList) {
					// An ore alternative list is represented by its lexicographically smallest
					// item, so the result does not depend on list order. An empty list contributes
					// nothing.
					ArrayList<String> reprs = new ArrayList<String>();
					ArrayList<ye> alternatives = (ArrayList<ye>)obj;
					for (ye stack : alternatives) {
						reprs.add(representItem(stack, true));
					}
					Collections.sort(reprs);
					if (reprs.size() > 0) {
						repr = reprs.get(0);
						if (!counts.containsKey(repr)) {
							counts.put(repr, 0);
						}
						counts.put(repr, counts.get(repr)+1);
					}
				}
			}
			for (String item : counts.keySet()) {
				items.add(Integer.toString(counts.get(item)) + "x" + item);
			}
			Collections.sort(items);
			boolean afterFirst = false;
			repr = "";
			for (String item : items) {
				repr += (afterFirst ? " + " : "") + item;
				afterFirst = true;
			}
			repr += " > " + DynamicRecipes.representItem(getSafeRecipeOutput(recipe), false);
			DynamicRecipes.representationCache.put(recipe, repr);
			return repr;
		}
		
		@Override
		public String getRepresentation() {
			return representation;
		}
	}
	
	/**
	 * Returns the representation of a recipe of any supported type, or an empty string for other types.
	 */
	public static String getRepresentation(aah recipe) {
		// Recipe is checked first because ShapelessRecipe and ShapedRecipe also pass the aaj and
		// aai checks, and their stored representation avoids recomputing it.
		if (recipe instanceof Recipe) return ((Recipe)recipe).getRepresentation(); // Freshly created recipe
		if (recipe instanceof aaj) return ShapelessRecipe.calculateRepresentation((aaj)recipe);
		if (recipe instanceof ShapelessOreRecipe) return ShapelessRecipe.calculateRepresentation((ShapelessOreRecipe)recipe);
		if (recipe instanceof aai) return ShapedRecipe.calculateRepresentation((aai)recipe);
		if (recipe instanceof ShapedOreRecipe) return ShapedRecipe.calculateRepresentation((ShapedOreRecipe)recipe);
		return "";
	}
	
	public static class RecipeInventory extends vk {
		
		private ye[] stacks;
		private int width;
		
		public RecipeInventory(int width, int height) {
			super(null, width, height);
			stacks = new ye[width * height];
			this.width = width;
		}
		
		/**
		 * The shaped grid is copied with the same index formula b(i, j) reads, so ore recipes can
		 * be tested against it.
		 */
		public RecipeInventory(aai recipe) {
			this(recipe.b, recipe.c);
			for (int i=0; i<recipe.b; ++i) {
				for (int j=0; j<recipe.c; ++j) {
					stacks[i + j * recipe.b] = recipe.d[i + j*recipe.b];
				}
			}
		}
		
		/**
		 * Shapeless inputs fill the 3x3 grid in order. Cells beyond the list stay null, and
		 * entries past the ninth are left out.
		 */
		public RecipeInventory(aaj recipe) {
			this(3, 3);
			for (int i=0; i<3; ++i) {
				for (int j=0; j<3; ++j) {
					int index = i + j*3;
					if (index < recipe.b.size()) {
						stacks[index] = (ye) recipe.b.get(index);
					} else {
						stacks[index] = null;
					}
				}
			}
		}

		@Override
		public int j_() {
			return stacks.length;
		}

		@Override
		public ye a(int index) {
			return index >= j_() ? null : stacks[index];
		}
		
		@Override
		public ye b(int i, int j) {
			// A column outside the width returns null. A row past the end gives an index at or
			// beyond the array length, which a(int) also maps to null.
			if (i < 0 || i >= width) {
				return null;
			}
			return a(i + j * width);
		}

		@Override
		public ye a_(int index) {
			return null;
		}
		
		@Override
		public ye a(int i, int j) {
			return null;
		}

		@Override
		public void a(int i, ye itemstack) {
			stacks[i] = itemstack;
		}
	}
	
	public static class ShapedRecipe extends aai implements Recipe {
		
		public String representation;
		
		public ShapedRecipe(int width, int height, ye[] stacks, ye output) {
			super(width, height, stacks, output);
			representation = calculateRepresentation();
		}
		
		public String calculateRepresentation() {
			return calculateRepresentation(this);
		}
		
		@Override
		public ye b() {
			ye stack = super.b();
			if (stack == null) {
				return UnknownItem.wrap(0, 0);
			}
			if (yc.g[stack.d] == null) {
	        	return UnknownItem.wrap(stack.d, stack.k());
	        }
	        return stack.m();
		}
		
		public static boolean matchesOreRecipe(aai r, ShapedOreRecipe recipe) {
			if (!getSafeRecipeOutput(recipe).a(getSafeRecipeOutput(r))) return false;
	        return recipe.a(new RecipeInventory(r), null);
		}
		
		@Override
		public boolean a(vk inv, abw world) {
            // This tries every offset at which the pattern fits in the 3x3 grid, both as given and
            // mirrored left to right.
            for (int i = 0; i <= 3 - b; ++i) {
                for (int j = 0; j <= 3 - c; ++j) {
                    if (matchesAt(inv, i, j, true)) return true;
                    if (matchesAt(inv, i, j, false)) return true;
                }
            }
            return false;
		}
		
		private boolean matchesAt(vk inv, int startX, int startY, boolean mirror) {
            for (int k = 0; k < 3; ++k) {
                for (int l = 0; l < 3; ++l) {
                    int patternX = k - startX;
                    int patternY = l - startY;
                    ye recipeStack = null;
                    // Cells outside the placed pattern count as empty and must also be empty in
                    // the grid.
                    if (patternX >= 0 && patternY >= 0 && patternX < b && patternY < c) {
                        if (mirror) {
                            recipeStack = d[b - patternX - 1 + patternY * b];
                        } else {
                            recipeStack = d[patternX + patternY * b];
                        }
                    }
                    ye gridStack = inv.b(k, l);
                    if (gridStack != null || recipeStack != null) {
                        // The first clause short-circuits when exactly one side is empty, so both
                        // stacks are non-null by the item comparison. As in the shapeless case,
                        // only the recipe's wildcard matches any metadata.
                        if ((gridStack == null && recipeStack != null || gridStack != null && recipeStack == null)
                        		|| (recipeStack.b() != gridStack.b()
                        		|| recipeStack.k() != Short.MAX_VALUE && recipeStack.k() != gridStack.k())) {
                            return false;
                        }
                        if (recipeStack.b() instanceof UnknownItem) {
                        	if (UnknownItem.getId(recipeStack) != UnknownItem.getId(gridStack))
                        		return false;
                        }
                    }
                }
            }
            return true;
		}
		
		public static String calculateRepresentation(aai recipe) {
			if (DynamicRecipes.representationCache.containsKey(recipe)) return DynamicRecipes.representationCache.get(recipe);
			String repr = "";
			String pattern = "";
			ArrayList<String> items = new ArrayList<String>();
			int side = recipe.c;
			// The pattern is padded to a square of the larger side, so it always has 1, 4 or 9
			// digits, as evaluateRecipe requires. For example, a recipe one cell wide and two tall
			// of a single item gives "1010". Items are numbered in order of first appearance, row
			// by row.
			if (recipe.b > side) side = recipe.b;
			for (int y=0; y<side; ++y) {
				for (int x=0; x<side; ++x) {
					if (y >= recipe.c || x >= recipe.b || recipe.d[y*recipe.b + x] == null) {
						pattern += Integer.toString(0);
						continue;
					}
					repr = DynamicRecipes.representItem(recipe.d[y*recipe.b + x], true);
					if (!items.contains(repr)) {
						items.add(repr);
					}
					int index = items.indexOf(repr);
					pattern += Integer.toString(index+1);
				}
			}
			boolean afterFirst = false;
			repr = "";
			for (String item : items) {
				repr += (afterFirst ? " + " : "") + item;
				afterFirst = true;
			}
			repr += " > " + DynamicRecipes.representItem(getSafeRecipeOutput(recipe), false);
			DynamicRecipes.representationCache.put(recipe, repr + " | " + pattern);
			return repr + " | " + pattern;
		}

		public static String calculateRepresentation(ShapedOreRecipe recipe) {
			if (DynamicRecipes.representationCache.containsKey(recipe)) return DynamicRecipes.representationCache.get(recipe);
			int length = recipe.a();
			String repr = null;
			int width = 0;
			int height = 0;
			// Only the input count is known, so the shape is guessed. Below 4 it is a single
			// column, 4 is 2x2, 6 is 2 wide by 3 tall (with 3x2 tried if that fails), and 9 is
			// 3x3. Any other count, such as 5, 7 or 8, throws.
			if (length < 4) {
				width = 1;
				height = length;
			} else if (length == 4) {
				height = 2;
				width = 2;
			} else if (length == 6) {
				width = 2;
				height = 3;
			} else if (length == 9) {
				height = width = 3;
			} else throw new RuntimeException("Invalid ShapedOreRecipe size");
			repr = calculateRepresentation(recipe, width, height);
			if (width != height) {
				// Some recipes can be 2x3 or 3x2 and either one can work.
				if (!matchesOreRecipe((aai)DynamicRecipes.evaluateRecipe(repr), recipe)) {
					repr = calculateRepresentation(recipe, height, width);
				}
			}
			DynamicRecipes.representationCache.put(recipe, repr);
			return repr;
		}
		
		/**
		 * This result is not cached here; the public overload caches the final choice. A cell
		 * holding an empty alternative list is written as 0, like an empty cell.
		 */
		private static String calculateRepresentation(ShapedOreRecipe recipe, int width, int height) {
			String repr = "";
			String pattern = "";
			ArrayList<String> items = new ArrayList<String>();
			int side = height;
			if (width > side) side = width;
			Object[] inputs = recipe.getInput();
			for (int y=0; y<side; ++y) {
				for (int x=0; x<side; ++x) {
					if (y >= height || x >= width || inputs[y*width + x] == null) {
						pattern += Integer.toString(0);
						continue;
					}
					Object obj = inputs[y * width + x];
					if (obj instanceof ye) {
						repr = DynamicRecipes.representItem((ye)obj, true);
					} else if (obj instanceof ArrayList) {
						ArrayList<String> reprs = new ArrayList<String>();
						for (ye stack : (ArrayList<ye>)obj) {
							reprs.add(representItem(stack, true));
						}
						Collections.sort(reprs);
						if (reprs.size() > 0) {
							repr = reprs.get(0);
						} else {
							pattern += Integer.toString(0);
							continue;
						}
					} else repr = "NotAnItem";
					if (!items.contains(repr)) {
						items.add(repr);
					}
					int index = items.indexOf(repr);
					pattern += Integer.toString(index+1);
				}
			}
			boolean afterFirst = false;
			repr = "";
			for (String item : items) {
				repr += (afterFirst ? " + " : "") + item;
				afterFirst = true;
			}
			repr += " > " + DynamicRecipes.representItem(getSafeRecipeOutput(recipe), false);
			return repr + " | " + pattern;
		}
		
		@Override
		public String getRepresentation() {
			return representation;
		}
	}
	
	/**
	 * Returns the output item stack of a given recipe, or if it is null, returns the itemstack with item id 0
	 */
	public static ye getSafeRecipeOutput(aah recipe) {
		ye stack = recipe.b();
		if (stack == null || stack.b() == null) {
			stack = UnknownItem.wrap(0, 0);
		}
		return stack;
	}
	
	public static class FurnaceRecipe implements Recipe {
		
		public ye output;
		public ye input;
		public String representation;
		
		/**
		 * The current state whether a furnace recipe is disabled or enabled
		 */
		public boolean enabled;
		
		/**
		 * The state of the recipe before it was overridden.
		 * 
		 * null means not yet known; true means originally enabled; false means originally disabled.
		 * It changes from null to false or true when enable() or disable() are called,
		 * and never returns to null once the value is either true or false.
		 */
		public Boolean unoverriddenEnabled = null;
		
		/**
		 * Maps furnace recipes touched on the client to whether they were originally enabled.
		 * resetRecipes() restores them according to this dictionary.
		 */
		public static HashMap<FurnaceRecipe, Boolean> clientRecipes = new HashMap<FurnaceRecipe, Boolean>();
		
		/**
		 * Records the states of all recipes that are set by the server.
		 */
		public static HashMap<FurnaceRecipe, Boolean> serverRecipes = new HashMap<FurnaceRecipe, Boolean>();
		
		/**
		 * Records the recipes that were overridden while settingOverriddenValues was set.
		 */
		public static HashSet<FurnaceRecipe> overriddenRecipes = new HashSet<FurnaceRecipe>();
		
		public static HashMap<String, FurnaceRecipe> existingRecipes = new HashMap<String, FurnaceRecipe>();
		
		/**
		 * Checks whether the given smelting input and output describe this recipe
		 */
		private boolean matches(ye in, ye out) {
			return getRecipe(out, in).getRepresentation().equals(representation);
		}
		
		public static void unoverrideRecipes() {
			for (FurnaceRecipe r : overriddenRecipes) {
				// This replays the pre-override state with setServer true.
				if (r.unoverriddenEnabled) r.enable(true);
				else if (r.unoverriddenEnabled != null) r.disable(true);
			}
			overriddenRecipes.clear();
		}
		
		/**
		 * Recipes touched on the client are restored with setServer false.
		 */
		public static void resetRecipes() {
			for (FurnaceRecipe r : FurnaceRecipe.clientRecipes.keySet()) {
				boolean originallyEnabled = FurnaceRecipe.clientRecipes.get(r);
				if (originallyEnabled) {
					r.enable(false);
				} else {
					r.disable(false);
				}
			}
			FurnaceRecipe.clientRecipes.clear();
		}
		
		/**
		 * disable() runs first to remove any existing entry for this recipe and to record in
		 * clientRecipes whether it was present before it was first touched. Outside an override
		 * session unoverriddenEnabled ends up true.
		 */
		public boolean enable(boolean setServer) {
			disable(setServer);
			
			enabled = true;
			if (!settingOverriddenValues) {
				unoverriddenEnabled = true;
			} else {
				overriddenRecipes.add(this);
			}
			if (setServer) {
				serverRecipes.put(this, true);
			}
			
			// Wildcard metadata goes into the id-keyed smelting list
			if (input.k() == Short.MAX_VALUE) {
				aab.a().b().put(input.d, output);
			} else {
				// Specific metadata goes into the meta smelting list
				aab.a().getMetaSmeltingList().put(Arrays.asList(input.d, input.k()), output);
			}
			
			return true;
		}
		
		public boolean disable(boolean setServer) {
			enabled = false;
			if (!settingOverriddenValues) {
				unoverriddenEnabled = false;
			} else {
				overriddenRecipes.add(this);
			}
			if (setServer) {
				serverRecipes.put(this, false);
			}
			
			// Removals go through the iterators so the maps can be edited mid-scan. Any exception
			// during the scan is swallowed and reported as true.
			try {
				// Common
				for (Iterator<Map.Entry<Integer, ye>> i = aab.a().b().entrySet().iterator(); i.hasNext();) {
					Map.Entry<Integer, ye> entry = i.next();
					// matches() goes through getRecipe, so every entry scanned here gets interned
					// in existingRecipes. Id-keyed entries are tested with wildcard metadata.
					if (matches(new ye(entry.getKey(), 1, Short.MAX_VALUE), entry.getValue())) {
						// clientRecipes keeps only the first observed state, so resetRecipes()
						// returns a recipe to how it was before this class first touched it.
						if (!clientRecipes.containsKey(this)) {
							clientRecipes.put(this, true);
						}
						if (unoverriddenEnabled == null) unoverriddenEnabled = true;
						i.remove();
						
						// Also remove a matching entry from the meta smelting list
						for (Iterator<Map.Entry<List<Integer>, ye>> j = aab.a().getMetaSmeltingList().entrySet().iterator(); j.hasNext();) {
							Map.Entry<List<Integer>, ye> metaEntry = j.next();
							if (matches(new ye(metaEntry.getKey().get(0), 1, metaEntry.getKey().get(1)), metaEntry.getValue())) {
								j.remove();
								break;
							}
						}
						return true;
					}
				}
				
				// Uncommon
				for (Iterator<Map.Entry<List<Integer>, ye>> i = aab.a().getMetaSmeltingList().entrySet().iterator(); i.hasNext();) {
					Map.Entry<List<Integer>, ye> entry = i.next();
					if (matches(new ye(entry.getKey().get(0), 1, entry.getKey().get(1)), entry.getValue())) {
						if (!clientRecipes.containsKey(this)) {
							clientRecipes.put(this, true);
						}
						if (unoverriddenEnabled == null) unoverriddenEnabled = true;
						i.remove();
						return true;
					}
				}
				
				if (!clientRecipes.containsKey(this)) {
					clientRecipes.put(this, false);
				}
				if (unoverriddenEnabled == null) unoverriddenEnabled = false;
				return false;
			} catch (Exception e) {}
			
			return true;
		}
		
		/**
		 * Returns the known FurnaceRecipe with the same representation as the given parameters,
		 * or registers and returns a new enabled one.
		 */
		public static FurnaceRecipe getRecipe(ye output, ye input) {
			// Interning by representation means the same input and output always give one object,
			// and clientRecipes and serverRecipes key on these objects. When one already exists
			// the new object is discarded, and the returned object keeps its own enabled state.
			FurnaceRecipe f = new FurnaceRecipe(output, input);
			f.enabled = true;
			if (existingRecipes.containsKey(f.representation)) {
				return existingRecipes.get(f.representation);
			}
			existingRecipes.put(f.representation, f);
			return f;
		}
		
		private FurnaceRecipe(ye output, ye input) {
			this.output = output;
			this.input = input;
			representation = calculateRepresentation();
		}
		
		public String calculateRepresentation() {
			return calculateRepresentation(this);
		}
		
		@Override
		public ye b() {
			return output.m();
		}

		@Override
		public boolean a(vk inventory, abw world) {
			return false;
		}

		@Override
		public ye a(vk inv) {
			return b();
		}

		@Override
		public int a() {
			return 1;
		}
		
		public static String calculateRepresentation(FurnaceRecipe recipe) {
			if (DynamicRecipes.representationCache.containsKey(recipe)) return DynamicRecipes.representationCache.get(recipe);
			// For example, input 4 with wildcard metadata and output 1 give "smelt 4:* > 1:0",
			// which processRecipe accepts back.
			String repr = "smelt " + DynamicRecipes.representItem(recipe.input, true) + " > " + DynamicRecipes.representItem(getSafeRecipeOutput(recipe), false);
			DynamicRecipes.representationCache.put(recipe, repr);
			return repr;
		}
		
		@Override
		public String getRepresentation() {
			return representation;
		}
	}
	
	/**
	 * Representations use the notation processRecipe parses, so they can be fed back in.
	 */
	public static interface Recipe extends aah {
		
		public String getRepresentation();
	}
	
}
