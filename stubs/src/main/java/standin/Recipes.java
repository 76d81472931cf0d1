// Stand-in for the server's recipe manager (loaded with each data load) and the crafting table's
// result lookup.
package standin;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class Recipes {
    public static final RecipeManager MANAGER = new RecipeManager();

    private Recipes() {
    }

    /** The result of the first crafting recipe whose matches accepts the grid, or EMPTY. */
    public static ItemStack craft(CraftingContainer grid, Level level) {
        return MANAGER.m_44015_(RecipeType.f_44107_, grid, level)
                .map(recipe -> recipe.m_5874_(grid, RegistryAccess.BUILT_IN))
                .orElse(ItemStack.f_41583_);
    }
}
