/*
 * Crafting recipe that turns one random-build-pool item back into a token. The matcher accepts a
 * grid holding exactly one non-empty stack whose item carries the pool tag and is not the token
 * item, and the result is always a fresh token stack from RandomBuildManager. The nested
 * serializer keeps no per-recipe data, so JSON loading, network reading and network writing all
 * produce or send an identical stateless instance.
 */
package com.jaltefen.gy_trinket.core.random_build;

import com.google.gson.JsonObject;
import com.jaltefen.gy_trinket.registry.ModRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Special crafting recipe that turns a single random-build-pool item placed
 * anywhere in the grid back into a Random Build Token.
 */
public class PoolRefundRecipe implements CraftingRecipe {

    private static final ResourceLocation ID =
            new ResourceLocation("valtenex", "pool_refund");

    /**
     * Scans every slot and remembers the only non-empty stack seen.
     */
    public boolean matches(CraftingContainer container, Level level) {
        ItemStack found = ItemStack.f_41583_;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                // A second non-empty stack rejects the grid, so two pool items together never
                // match.
                if (!found.m_41619_()) return false;
                found = stack;
            }
        }
        // An empty grid has nothing to refund.
        if (found.m_41619_()) return false;
        Item item = found.m_41720_();
        // The token item is excluded even if it carries the pool tag.
        return !RandomBuildManager.isTokenItem(item)
                && item.m_204114_().m_203656_(RandomBuildManager.RANDOM_BUILD_POOL_TAG);
    }

    public ItemStack assemble(CraftingContainer container, RegistryAccess registryAccess) {
        return RandomBuildManager.getTokenStack();
    }

    /**
     * Both overrides cast the container and forward to the typed methods above.
     */
    @Override public ItemStack m_5874_(Container container, RegistryAccess registryAccess) { return assemble((CraftingContainer) container, registryAccess); }
    @Override public boolean m_5818_(Container container, Level level) { return matches((CraftingContainer) container, level); }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return RandomBuildManager.getTokenStack();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Any grid with at least one slot fits, since one item suffices.
        return width * height >= 1;
    }

    @Override
    public CraftingBookCategory m_245232_() { return CraftingBookCategory.MISC; }

    @Override
    public ResourceLocation m_6423_() { return ID; }

    @Override
    public boolean m_5598_() { return true; }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.POOL_REFUND.get();
    }

    @Override
    public RecipeType<CraftingRecipe> m_6671_() {
        return RecipeType.f_44107_;
    }

    public static class Serializer implements RecipeSerializer<PoolRefundRecipe> {
        @Override
        public PoolRefundRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // The category is read with a default of "misc" but not kept; the recipe always
            // reports MISC.
            GsonHelper.m_13851_(json, "category", "misc");
            return new PoolRefundRecipe();
        }

        @Override
        public PoolRefundRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return new PoolRefundRecipe();
        }

        /**
         * Writes nothing, matching the reader above, which reads nothing.
         */
        @Override
        public void m_6178_(FriendlyByteBuf buf, PoolRefundRecipe recipe) {}
    }
}
