/*
 * Repairs a damaged portable turret pack in the crafting grid. A grid matches only when it holds
 * exactly one pack, at least one turret part and nothing else, and the pack reports its turret as
 * damaged. The result is a single-count copy of that pack set to full health. The recipe holds
 * nothing but its id, so the serializer rebuilds it from the id alone for JSON and network reads
 * and writes nothing.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.google.gson.JsonObject;
import com.jaltefen.gy_trinket.items.ModItems;
import com.jaltefen.gy_trinket.items.PortableTurretPackItem;
import com.jaltefen.gy_trinket.registry.ModRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * 背包物品的原版合成台修复配方。
 * <p>
 * 需要 1 个背包 + 至少 1 个部件。仅在背包损坏时生效。
 * 成品数量为 1，复制原背包并恢复满血。
 */
public class PortableTurretRepairRecipe implements CraftingRecipe {
    private final ResourceLocation id;

    public PortableTurretRepairRecipe(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    public boolean matches(CraftingContainer input, Level level) {
        // Matching and assembly share findDamagedPack, so the recipe matches exactly when assembly
        // would yield a pack.
        return !findDamagedPack(input).m_41619_();
    }

    public ItemStack assemble(CraftingContainer input, RegistryAccess registries) {
        ItemStack pack = findDamagedPack(input);
        if (pack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack result = pack.m_41777_();
        // Copying keeps the pack's stored data; the count is forced to 1 because the input slot
        // may hold a stack, e.g. three stacked packs still give one repaired pack.
        result.m_41764_(1);
        PortableTurretPackItem.setFullHealth(result);
        return result;
    }

    private static ItemStack findDamagedPack(CraftingContainer input) {
        // Empty slots are skipped; any slot holding something other than a pack or a part rejects
        // the whole grid.
        ItemStack pack = ItemStack.f_41583_;
        boolean hasPart = false;
        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (stack.m_150930_(ModItems.PORTABLE_TURRET_PACK.get())) {
                // A second pack anywhere in the grid makes the recipe fail.
                if (!pack.m_41619_()) {
                    return ItemStack.f_41583_;
                }
                pack = stack;
                continue;
            }
            if (stack.m_150930_(ModItems.TURRET_PART.get())) {
                // Parts only need to be present; e.g. one pack with four parts matches just like
                // one pack with one part.
                hasPart = true;
                continue;
            }
            return ItemStack.f_41583_;
        }
        // A grid with parts but an undamaged pack fails here, so full-health packs can't be
        // crafted with parts.
        if (!hasPart || !PortableTurretPackItem.isTurretDamaged(pack)) {
            return ItemStack.f_41583_;
        }
        return pack;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        // The generic result shows a default pack because the real output depends on the pack in
        // the grid.
        return new ItemStack(ModItems.PORTABLE_TURRET_PACK.get());
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // At least two slots are needed, one for the pack and one for a part; e.g. 1x1 fails, 1x2
        // passes.
        return width * height >= 2;
    }

    @Override
    public CraftingBookCategory m_245232_() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public boolean m_5598_() { return true; }

    @Override
    public RecipeSerializer<? extends PortableTurretRepairRecipe> m_7707_() {
        return ModRecipes.PORTABLE_TURRET_REPAIR.get();
    }

    @Override
    public RecipeType<CraftingRecipe> m_6671_() { return RecipeType.f_44107_; }

    /**
     * These overrides route the generic Container calls to the typed methods above, casting the
     * container to CraftingContainer.
     */
    @Override public ItemStack m_5874_(Container container, RegistryAccess registryAccess) { return assemble((CraftingContainer) container, registryAccess); }
    @Override public boolean m_5818_(Container container, Level level) { return matches((CraftingContainer) container, level); }

    public static class Serializer implements RecipeSerializer<PortableTurretRepairRecipe> {
        @Override
        public PortableTurretRepairRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // Any JSON body is ignored; only the id is used.
            return new PortableTurretRepairRecipe(id);
        }

        @Override
        public PortableTurretRepairRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            return new PortableTurretRepairRecipe(id);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, PortableTurretRepairRecipe recipe) {
            // 配方没有需要同步的字段
        }
    }
}
