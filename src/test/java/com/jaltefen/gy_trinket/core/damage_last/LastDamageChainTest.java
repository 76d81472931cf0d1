/*
 * Sends real hits through the player's hurt path and measures the health lost. This checks each
 * final-damage handler: coating, reshaping, the player damage multiplier and adaptive armor, plus
 * their order and the FINAL_DAMAGE type that skips them. The test sets each handler's input as a
 * dynamic attribute under the "test" namespace. After each test, reset removes all four attributes
 * and refills health, so values do not carry into the next test.
 */
package com.jaltefen.gy_trinket.core.damage_last;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.attribute.AttributeManager;
import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.items.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The final-damage handlers on a hurt player, through LivingEntity.hurt and the game bus. */
class LastDamageChainTest {

    private static final String NS = "test";

    private final Launcher game = GameTest.game();
    private final ServerPlayer player = game.player();
    private final UUID uuid = player.m_20148_();

    @AfterEach
    void reset() {
        // All four names are removed after every test, whichever ones that test set.
        for (String name : List.of("coating", "player_damage_reduction", "reshaping_damage_reduction",
                "adaptive_armor")) {
            AttributeManager.removeDynamicAttribute(uuid, NS, name);
        }
        player.m_21153_(player.m_21233_());
    }

    /** The health a fresh hit of the given damage type takes away. */
    private float healthLost(ResourceKey<DamageType> type, float amount) {
        // A null type gives a generic damage source; any other type builds a source of that type.
        DamageSource source = type == null ? player.m_269291_().m_269264_() : player.m_269291_().m_269079_(type);
        player.m_21153_(player.m_21233_());
        player.f_19802_ = 0;
        player.m_6469_(source, amount);
        // Health was refilled just before the hit, so max minus current is exactly what this one
        // hit took.
        return player.m_21233_() - player.m_21223_();
    }

    @Test
    void coatingTakesAFlatAmountPerLayerButNotBelowOneLayer() {
        AttributeManager.setDynamicAttribute(uuid, NS, "coating", 3.0);
        double perLayer = Config.getCoatingReductionPerLayer();
        // With perLayer p, three layers take 3p off a 10-point hit; for example p = 1 leaves 7
        // health lost.
        assertEquals(10.0 - 3.0 * perLayer, healthLost(null, 10.0F), 1e-4);
        // A hit of 3.5p with three layers would fall to 0.5p, but p is lost: the reduction never
        // leaves less than one layer's worth. With p = 1, a 3.5 hit takes 1.
        assertEquals(perLayer, healthLost(null, (float) (3.5 * perLayer)), 1e-4);
    }

    @Test
    void reshapingTakesItsPercentage() {
        AttributeManager.setDynamicAttribute(uuid, NS, "reshaping_damage_reduction", 25.0);
        // 25 percent off a 10-point hit leaves 7.5.
        assertEquals(7.5F, healthLost(null, 10.0F), 1e-4);
    }

    @Test
    void thePlayerDamageMultiplierScalesDamageAndItsDefaultKeepsIt() {
        assertEquals(10.0F, healthLost(null, 10.0F), 1e-4);
        // The default multiplier keeps a 10-point hit at 10. Adding -0.4 turns it into 0.6 of the
        // hit, so 6 is lost.
        AttributeManager.setDynamicAttribute(uuid, NS, "player_damage_reduction", -0.4);
        assertEquals(6.0F, healthLost(null, 10.0F), 1e-4);
    }

    @Test
    void adaptiveArmorGrowsFromSelfDamageAndCutsHitsWhileTheShieldIsTransferred() {
        List<? extends String> shieldTypes = Config.ITEM_SHIELD_TYPES.get();
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=reflect"));
        // The head stack is the item just configured as a reflect shield type.
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42613_));
        // A shield transfer item by the test data pack (src/test/resources).
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_PART.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHIELD_RECEIVER.get()));
        // One tick lets the new equipment take effect before the shield transfer to the zombie is
        // started.
        game.tickServer();
        Zombie ward = new Zombie(player.m_9236_());
        player.m_9236_().m_7967_(ward);
        player.m_36157_(ward, InteractionHand.MAIN_HAND);
        try {
            AttributeManager.setDynamicAttribute(uuid, NS, "adaptive_armor", 50.0);
            // The armor layers expected from the 8-point self hit below: 8 times the configured
            // layers per damage point.
            double layers = 8.0 * Config.getAdaptiveArmorLayersPerDamage();
            // The self-damage hit is not reduced, and the next assertion shows the shield stayed
            // full, so the hit went to health.
            assertEquals(8.0F, healthLost(ModDamageTypes.PLAYER_SELF_DAMAGE, 8.0F), 1e-4);
            assertEquals(ShieldManager.getMaxShield(uuid), ShieldManager.getCurrentShield(uuid));
            // Each layer takes 1 percent off; for example 4 layers turn a 10-point hit into 9.6
            // lost.
            assertEquals(10.0 * (1.0 - layers * 0.01), healthLost(null, 10.0F), 1e-4);
        } finally {
            // Every slot is then emptied and one tick runs, so the managers drop the shield state
            // before the config list is restored.
            player.m_36157_(ward, InteractionHand.MAIN_HAND);
            ward.m_146870_();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                player.m_8061_(slot, ItemStack.f_41583_);
            }
            game.tickServer();
            Config.ITEM_SHIELD_TYPES.set(shieldTypes);
        }
    }

    @Test
    void handlersRunByAscendingPriorityAndFinalDamageSkipsThemAll() {
        AttributeManager.setDynamicAttribute(uuid, NS, "coating", 3.0);
        AttributeManager.setDynamicAttribute(uuid, NS, "player_damage_reduction", -0.5);
        double perLayer = Config.getCoatingReductionPerLayer();
        // coating (10) before the multiplier (100): (10 - 3 layers) * 0.5
        assertEquals((10.0 - 3.0 * perLayer) * 0.5, healthLost(null, 10.0F), 1e-4);
        // FINAL_DAMAGE passes through whole even with both attributes set.
        assertEquals(10.0F, healthLost(ModDamageTypes.FINAL_DAMAGE, 10.0F), 1e-4);
    }

    @Test
    void theHurtCommandDealsTheNamedDamageTypeAndRefusesAnUnknownOne() {
        AttributeManager.setDynamicAttribute(uuid, NS, "player_damage_reduction", -0.5);
        // The named final-damage type skips the -0.5 multiplier, so all 6 is lost.
        game.runCommand("hurt 6 valtenex:final_damage");
        assertEquals(player.m_21233_() - 6.0F, player.m_21223_(), 1e-4);
        // With no type named, the multiplier halves the hit to 3, so 9 is lost in total.
        game.runCommand("hurt 6");
        assertEquals(player.m_21233_() - 9.0F, player.m_21223_(), 1e-4);
        // An unknown type name deals no damage; health stays 9 below max.
        game.runCommand("hurt 6 no_such_type");
        assertEquals(player.m_21233_() - 9.0F, player.m_21223_(), 1e-4);
    }
}
