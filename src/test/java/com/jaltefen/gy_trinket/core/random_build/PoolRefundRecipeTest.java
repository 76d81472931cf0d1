/*
 * Tests the recipe that turns one random-build pool item into a single token. The craft helper
 * places items into a 3x3 grid and asks Recipes for the result. The first test covers exact and
 * non-matching grids, then swaps the pool config to the token alone and reloads server data to
 * show the token still never refunds. The second test runs the same recipe through the give and
 * craft commands and then inspects the player's inventory.
 */
package com.jaltefen.gy_trinket.core.random_build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.items.ModItems;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Launcher;
import standin.Recipes;
import standin.ServerData;

class PoolRefundRecipeTest {

    /**
     * Item i goes to slot 2*i+1, so one item lands in slot 1 and two items in slots 1 and 3; the
     * 9-slot grid has room for at most four items this way.
     */
    private static ItemStack craft(Level level, Item... items) {
        CraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        for (int i = 0; i < items.length; i++) {
            grid.m_6836_(2 * i + 1, new ItemStack(items[i]));
        }
        return Recipes.craft(grid, level);
    }

    @Test
    void onePoolItemAloneCraftsATokenAndNothingElseDoes() {
        Launcher game = GameTest.game();
        Level level = game.server().m_129783_();
        Item token = RandomBuildManager.getTokenItem();

        ItemStack refund = craft(level, ModItems.TURRET_MODULE.get());
        assertTrue(refund.m_150930_(token));
        assertEquals(1, refund.m_41613_());
        // A pool item with any other item beside it gives an empty result, and so do a non-pool
        // item alone and an empty grid.
        assertTrue(craft(level, ModItems.TURRET_MODULE.get(), ModItems.TURRET_PART.get()).m_41619_());
        assertTrue(craft(level, ModItems.TURRET_PART.get()).m_41619_());
        assertTrue(craft(level).m_41619_());

        // A token never refunds into a token, even when the pool lists it and it carries the tag.
        List<? extends String> pool = Config.RANDOM_BUILD_POOL_ITEMS.get();
        // The saved list lets the finally block put the old pool back even if an assertion fails.
        // ServerData.reload is what carries the changed config into the item tags.
        Config.RANDOM_BUILD_POOL_ITEMS.set(List.of(RandomBuildManager.TOKEN_ID.toString()));
        try {
            ServerData.reload(game.gameDir());
            assertTrue(token.m_204114_().m_203656_(RandomBuildManager.RANDOM_BUILD_POOL_TAG));
            assertTrue(craft(level, token).m_41619_());
        } finally {
            Config.RANDOM_BUILD_POOL_ITEMS.set(pool);
        }
    }

    @Test
    void theCraftCommandTurnsAPoolItemOfTheInventoryIntoAToken() {
        Launcher game = GameTest.game();
        Inventory inventory = game.player().m_150109_();
        game.runCommand("give turret_module");
        game.runCommand("craft turret_module");
        // Non-empty stacks are collected before every slot is emptied, so the assertions still see
        // the crafted result and later tests start with a clear inventory. Exactly one stack means
        // the turret module was used up and only the token is left.
        List<ItemStack> items = Arrays.stream(inventory.f_35974_).filter(stack -> !stack.m_41619_()).toList();
        Arrays.fill(inventory.f_35974_, ItemStack.f_41583_);

        assertEquals(1, items.size());
        assertTrue(items.get(0).m_150930_(RandomBuildManager.getTokenItem()));
        assertEquals(1, items.get(0).m_41613_());
    }
}
