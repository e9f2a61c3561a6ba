/*
 * Feeds config lines to DynamicRecipes and checks the outcome by crafting through aaf.a(), whose
 * list b() takes recipe objects and whose a(grid, null) result the tests read. DynamicRecipes'
 * maps and sets and that list are static, so what one test adds stays for the next. The disable
 * test adds its recipe back at the end, and the ore test removes what it added.
 */
package brad16840.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import java.util.List;

import net.minecraftforge.oredict.ShapedOreRecipe;

import unnamed.aaf;
import unnamed.aah;
import unnamed.vk;
import unnamed.ye;

/** Config recipe lines through DynamicRecipes and the host's crafting manager. */
public class DynamicRecipesTest
{
	/**
	 * Puts a new ye of each positive id, with count 1 and metadata 0, at index i of a 3 by 3 vk.
	 * An id of 0 leaves that cell empty, so the argument list gives the grid three cells per row.
	 */
	private static ye craft(int... ids)
	{
		vk grid = new vk(null, 3, 3);
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i] > 0)
				grid.a(i, new ye(ids[i], 1, 0));
		}
		return aaf.a().a(grid, null);
	}

	@Test
	public void shapedLineAddsARecipeThatCrafts()
	{
		// The line is stored under a normalised key: bare input ids become id:*, and the output
		// gets :0, so "5 + 7 > 9" is looked up as "5:* + 7:* > 9:0".
		DynamicRecipes.processRecipe("5 + 7 > 9 | 1221", true);
		DynamicRecipes.Recipe recipe = DynamicRecipes.recipes.get("5:* + 7:* > 9:0 | 1221");
		assertNotNull(recipe);
		assertTrue(DynamicRecipes.recipesServerSide.contains("5:* + 7:* > 9:0 | 1221"));
		// evaluateRecipe on the same text must hand back the very object already stored, not build
		// a second one.
		assertSame(recipe, DynamicRecipes.evaluateRecipe("5 + 7 > 9 | 1221"));
		aaf.a().b().add(recipe);

		// At width 3 these cells read 0 5 7 / 0 7 5, the pattern 1221 (1 = 5, 2 = 7) shifted one
		// column right, which must still craft 9. The next grid reads 0 5 7 / 0 5 7, which is 1212
		// and must not match.
		ye out = craft(0, 5, 7, 0, 7, 5);
		assertNotNull(out);
		assertEquals(9, out.d);
		assertNull(craft(0, 5, 7, 0, 5, 7));
	}

	@Test
	public void bangLineDisablesARecipe()
	{
		// Cells 0 and 3 put 5 above 5, which crafts something before the recipe is disabled.
		assertNotNull(craft(5, 0, 0, 5));
		// A leading ! disables the recipe, and the stored line gets the same normalisation as an
		// added one (5:*, 4x280:0).
		DynamicRecipes.processRecipe("!5:* > 4x280:0 | 1010", true);
		assertNull(craft(5, 0, 0, 5));
		assertTrue(DynamicRecipes.disabledRecipesServerSide.contains("5:* > 4x280:0 | 1010"));
		// Adding the same line again makes the grid craft 280 once more.
		DynamicRecipes.processRecipe("5 > 4x280 | 1010", true);
		assertEquals(280, craft(5, 0, 0, 5).d);
	}

	@Test
	public void badLinesAreRejected()
	{
		// A two-digit pattern is refused, and so is a smelt line with two inputs.
		assertThrows(DynamicRecipes.DynamicRecipeException.class, () -> DynamicRecipes.processRecipe("5 + 7 > 9 | 12", true));
		assertThrows(DynamicRecipes.DynamicRecipeException.class, () -> DynamicRecipes.processRecipe("smelt 4 + 5 > 1", true));
	}

	@Test
	public void oreRecipesSortLastEvenWhenTheirRepresentationFails()
	{
		// Five inputs fit no guessed shape, so the ore recipe's representation throws.
		ShapedOreRecipe ore = new ShapedOreRecipe(new ye(9, 1, 0), 5, 1, new ye(5, 1, 0), null, null, null, new ye(5, 1, 0));
		List<aah> list = aaf.a().b();
		list.add(ore);
		// No exception may escape sortRecipes here, and the ore recipe must still end up last.
		DynamicRecipes.sortRecipes();
		assertEquals(list.size() - 1, list.indexOf(ore));
		// Removed so the shared list is as before for later tests.
		list.remove(ore);
	}
}
