/*
 * Checks where ShieldEquipmentPolicy lets a shield stack count, with Curios marked loaded or not
 * and with the shield-slot-only option on or off. After each flip of the loaded flag in ModList,
 * the test calls CuriosCompat.init so the compat layer sees the new state. The finally block marks
 * Curios unloaded, runs init again and restores both saved config values, so later tests start
 * from the same state.
 */
package com.jaltefen.gy_trinket.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.config.Config;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

class ShieldEquipmentPolicyTest {

    @Test
    void withCuriosAndSlotOnlyAShieldCountsOnlyAloneInShieldSlotZero() {
        GameTest.game();
        List<? extends String> shieldTypes = Config.ITEM_SHIELD_TYPES.get();
        boolean slotOnly = Config.CURIOS_SHIELD_SLOT_ONLY.get();
        // Registers a single item id as a "basic" shield type, so the stacks built below count as
        // shields.
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=basic"));
        ItemStack shield = new ItemStack(Items.f_42613_);
        ItemStack twoShields = new ItemStack(Items.f_42613_, 2);
        try {
            Config.CURIOS_SHIELD_SLOT_ONLY.set(true);
            ModList.get().setLoaded(CuriosCompat.CURIOS_MODID, false);
            CuriosCompat.init();
            assertTrue(ShieldEquipmentPolicy.canPlaceInCore(shield));
            assertTrue(ShieldEquipmentPolicy.isValidShieldStack(twoShields));
            // With Curios not loaded, slot-only has no effect: the core accepts the shield, a
            // stack of two is valid, and a shield in any curio slot at any index counts.
            assertTrue(ShieldEquipmentPolicy.isEffectiveCurio(shield, "ring", 2));

            ModList.get().setLoaded(CuriosCompat.CURIOS_MODID, true);
            CuriosCompat.init();
            // With Curios loaded and slot-only on, the core refuses the shield. Only one shield
            // alone at index 0 of the shield slot counts; index 1, another slot or a stack of two
            // do not.
            assertFalse(ShieldEquipmentPolicy.canPlaceInCore(shield));
            assertTrue(ShieldEquipmentPolicy.isValidShieldStack(shield));
            assertFalse(ShieldEquipmentPolicy.isValidShieldStack(twoShields));
            assertTrue(ShieldEquipmentPolicy.isEffectiveCurio(shield, ShieldEquipmentPolicy.SHIELD_SLOT, 0));
            assertFalse(ShieldEquipmentPolicy.isEffectiveCurio(shield, ShieldEquipmentPolicy.SHIELD_SLOT, 1));
            assertFalse(ShieldEquipmentPolicy.isEffectiveCurio(shield, "ring", 0));
            assertFalse(ShieldEquipmentPolicy.isEffectiveCurio(twoShields, ShieldEquipmentPolicy.SHIELD_SLOT, 0));

            Config.CURIOS_SHIELD_SLOT_ONLY.set(false);
            // Turning slot-only off opens the core again while Curios stays loaded.
            assertTrue(ShieldEquipmentPolicy.canPlaceInCore(shield));
        } finally {
            ModList.get().setLoaded(CuriosCompat.CURIOS_MODID, false);
            CuriosCompat.init();
            Config.ITEM_SHIELD_TYPES.set(shieldTypes);
            Config.CURIOS_SHIELD_SLOT_ONLY.set(slotOnly);
        }
    }
}
