package com.jaltefen.gy_trinket.compat;

import com.jaltefen.gy_trinket.config.Config;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/**
 * Centralizes where shield-like items are allowed to live when Curios owns a dedicated shield slot.
 */
public final class ShieldEquipmentPolicy {

    public static final String SHIELD_SLOT = "shield";

    private ShieldEquipmentPolicy() {}

    /**
     * Shield items are identified by their registry id through the configured item shield types.
     */
    public static boolean isShieldItem(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && !Config.getItemShieldTypes(BuiltInRegistries.f_257033_.m_7981_(
                        stack.m_41720_())).isEmpty();
    }

    public static boolean isShieldSlotOnly() {
        // Slot-only mode applies only when Curios is loaded and the config option is enabled.
        return CuriosCompat.isCuriosLoaded() && Config.CURIOS_SHIELD_SLOT_ONLY.get();
    }

    public static boolean canPlaceInCore(ItemStack stack) {
        return !isShieldSlotOnly() || !isShieldItem(stack);
    }

    public static boolean isValidShieldStack(ItemStack stack) {
        // Slot-only mode additionally requires a stack size of exactly one.
        return isShieldItem(stack) && (!isShieldSlotOnly() || stack.m_41613_() == 1);
    }

    /**
     * Under slot-only mode a shield counts as equipped only as a single item in index 0 of the
     * shield slot; other curios are always effective.
     */
    public static boolean isEffectiveCurio(ItemStack stack, String identifier, int index) {
        return !isShieldSlotOnly()
                || !isShieldItem(stack)
                || (SHIELD_SLOT.equals(identifier) && index == 0 && stack.m_41613_() == 1);
    }
}
