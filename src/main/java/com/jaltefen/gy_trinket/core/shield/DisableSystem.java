/*
 * Decides whether an equipped stack counts as disabled, using the player's equipped item ids and
 * the item dependency definitions. First, any other equipped item may disable it; then its own
 * dependency lists must be met.
 */
package com.jaltefen.gy_trinket.core.shield;

import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 禁用系统 —— 按物品依赖定义 (item_dependencies) 判断已装备物品是否失效; 失效物品视为未装备.
 */
public final class DisableSystem {

    private DisableSystem() {
    }

    /**
     * Disabled when another equipped item disables it (by id or by module category), when none of
     * its dependsOn items is equipped, or when no dependsOnAll group is wholly equipped.
     */
    public static boolean isItemDisabled(UUID playerUUID, ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        String itemId = idOf(stack);
        // A set: duplicate copies count once, and the item's own id is in it too.
        Set<String> equipped = new HashSet<>();
        for (ItemStack other : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            if (!other.m_41619_()) {
                equipped.add(idOf(other));
            }
        }
        for (String other : equipped) {
            if (other.equals(itemId)) {
                // Copies of the same item are skipped, so no item disables itself.
                continue;
            }
            DefsManager.ItemDependencyDef rules = DefsManager.getItemDependencies(other);
            if (rules.disables().contains(itemId)) {
                return true;
            }
            for (String category : rules.disablesCategories()) {
                if (DefsManager.getCategoryItems(category).contains(itemId)) {
                    return true;
                }
            }
        }
        DefsManager.ItemDependencyDef own = DefsManager.getItemDependencies(itemId);
        // dependsOn needs any one of its items: with a and b listed, b alone is enough.
        if (!own.dependsOn().isEmpty() && own.dependsOn().stream().noneMatch(equipped::contains)) {
            return true;
        }
        // dependsOnAll needs one group wholly equipped: with groups a+b and c, a alone leaves the
        // item disabled.
        return !own.dependsOnAll().isEmpty() && own.dependsOnAll().stream().noneMatch(equipped::containsAll);
    }

    private static String idOf(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // An item with no registry key gives the text null instead of an exception.
        return String.valueOf(id);
    }
}
