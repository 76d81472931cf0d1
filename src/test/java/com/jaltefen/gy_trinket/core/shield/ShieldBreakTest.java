/*
 * Tests how the player's shield breaks and how shield transfer shares it with linked zombies.
 * Before each test the config makes a fire charge worn on the head a reflect-type shield. After
 * each test every equipment slot is emptied and the config is restored, with a server tick after
 * each change. Bursts are found by taking the size of the received-packet list before an action,
 * then keeping only the ShieldBreakBurstMessage packets that came after it. The shield value is
 * read and set through ShieldManager by the player's UUID.
 */
package com.jaltefen.gy_trinket.core.shield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.shield.type.ShieldTypeManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.items.ModItems;
import com.jaltefen.gy_trinket.network.packet.ShieldBreakBurstMessage;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class ShieldBreakTest {

    private final Launcher game = GameTest.game();
    private final ServerPlayer player = game.player();
    private final UUID uuid = player.m_20148_();
    /**
     * Holds the configured shield types from before each test so that unequip can restore them.
     */
    private List<? extends String> shieldTypes;

    /** A fire charge worn on the head is a shield item of the reflect type here. */
    @BeforeEach
    void wearAShield() {
        shieldTypes = Config.ITEM_SHIELD_TYPES.get();
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=reflect"));
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42613_));
        game.tickServer();
    }

    @AfterEach
    void unequip() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.m_8061_(slot, ItemStack.f_41583_);
        }
        game.tickServer();
        Config.ITEM_SHIELD_TYPES.set(shieldTypes);
    }

    /**
     * packetCount is the list size taken before the action. Only packets from that index on are
     * searched, so bursts from setup or earlier tests are not counted.
     */
    private List<ShieldBreakBurstMessage> burstsSince(int packetCount) {
        return player.receivedPackets().subList(packetCount, player.receivedPackets().size()).stream()
                .filter(ShieldBreakBurstMessage.class::isInstance).map(ShieldBreakBurstMessage.class::cast).toList();
    }

    /**
     * Places a zombie dx along X from the player, adds it to the level, and has the player use the
     * main hand on it. With the shield receiver held there and a transfer item in the offhand,
     * this use links the zombie, as ShieldReceiverEventHandlerTest shows.
     */
    private Zombie protectedZombie(double dx) {
        Zombie zombie = new Zombie(player.m_9236_());
        zombie.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        player.m_9236_().m_7967_(zombie);
        player.m_36157_(zombie, InteractionHand.MAIN_HAND);
        return zombie;
    }

    @Test
    void aBrokenTransferredShieldBurstsOncePerProtectedCentre() {
        // The shield must start full for the later set to 0.0 to count as a break.
        assertEquals(ShieldTypeManager.DEFAULT_MAX_SHIELD, ShieldManager.getCurrentShield(uuid));
        // A shield transfer item by the test data pack (src/test/resources).
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_PART.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHIELD_RECEIVER.get()));
        Zombie a = protectedZombie(2.0);
        Zombie b = protectedZombie(-3.0);
        int packets = player.receivedPackets().size();

        // Setting zero directly, with no hit, triggers the break. Exactly two bursts are expected,
        // one per linked zombie, both with the same burstId and seed, so none is centred on the
        // player.
        ShieldManager.setCurrentShield(uuid, 0.0);

        List<ShieldBreakBurstMessage> bursts = burstsSince(packets);
        assertEquals(Set.of(a.m_19879_(), b.m_19879_()),
                bursts.stream().map(ShieldBreakBurstMessage::entityId).collect(Collectors.toSet()));
        assertEquals(2, bursts.size());
        assertEquals(bursts.get(0).burstId(), bursts.get(1).burstId());
        assertEquals(bursts.get(0).seed(), bursts.get(1).seed());
        ShieldBreakBurstMessage atA = bursts.get(0).entityId() == a.m_19879_() ? bursts.get(0) : bursts.get(1);
        // The centre is raised above the zombie's Y by its height divided by 1.5; for a height of
        // 1.5 that is 1.0 above Y.
        assertEquals(a.m_20186_() + a.m_20206_() / 1.5, atA.centerY(), 1e-9);
        // A second use on each zombie unlinks it, since the receiver toggles, before both are
        // removed.
        player.m_36157_(a, InteractionHand.MAIN_HAND);
        player.m_36157_(b, InteractionHand.MAIN_HAND);
        a.m_146870_();
        b.m_146870_();
    }

    @Test
    void linkedCreaturesThatDieOrLeaveTheWorldGiveTheShieldBackToItsOwner() {
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_PART.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHIELD_RECEIVER.get()));
        Zombie a = protectedZombie(2.0);
        Zombie b = protectedZombie(-3.0);
        // This damage kills zombie a, which ends a's link. The transfer itself stays active while
        // b is still linked.
        a.m_6469_(a.m_269291_().m_269264_(), 1000.0F); // through the shield it shares
        assertFalse(ShieldTransferManager.isEntityProtected(uuid, a.m_20148_()));
        assertTrue(ShieldTransferManager.hasTransferredShield(uuid));
        // Removing b, the last linked zombie, ends the transfer altogether.
        b.m_146870_();
        assertFalse(ShieldTransferManager.hasTransferredShield(uuid));
        a.m_146870_();
        // The shield is refilled so the hurt command's 5 damage can be checked against a known
        // value. Health stays at maximum and the shield drops by exactly 5, so the player's own
        // shield absorbs damage again.
        ShieldManager.setCurrentShield(uuid, ShieldTypeManager.DEFAULT_MAX_SHIELD);

        game.runCommand("hurt 5");
        assertEquals(player.m_21233_(), player.m_21223_());
        assertEquals(ShieldTypeManager.DEFAULT_MAX_SHIELD - 5.0, ShieldManager.getCurrentShield(uuid));
    }

    @Test
    void withoutTransferOnlyAFallToZeroBurstsAroundThePlayer() {
        ShieldManager.setCurrentShield(uuid, 5.0);
        int packets = player.receivedPackets().size();
        // Going from 5.0 to 1.0 lowers the shield without reaching zero, so no burst is sent.
        ShieldManager.setCurrentShield(uuid, 1.0);
        assertTrue(burstsSince(packets).isEmpty());

        // Across the set to -4.0 and the set to 0.0, only one burst arrives in total, aimed at the
        // player's own entity id, and the shield reads 0.0 at the end.
        ShieldManager.setCurrentShield(uuid, -4.0);
        ShieldManager.setCurrentShield(uuid, 0.0);
        List<ShieldBreakBurstMessage> bursts = burstsSince(packets);
        assertEquals(1, bursts.size());
        assertEquals(player.m_19879_(), bursts.get(0).entityId());
        assertEquals(0.0, ShieldManager.getCurrentShield(uuid));
    }

    @Test
    void aHitTakesTheShieldFirstAndItsBreakBurstsFromTheHitSide() {
        Zombie attacker = new Zombie(player.m_9236_());
        attacker.m_6034_(player.m_20185_() + 2.0, player.m_20186_(), player.m_20189_());
        player.m_9236_().m_7967_(attacker);
        int packets = player.receivedPackets().size();
        player.f_19802_ = 0;

        // The assertions expect 25 damage to empty the shield and leave health at 15.0, so the
        // shield absorbs its full amount first and only the rest reaches health. For a full health
        // of 20, that is 10 to the shield and 10 to health.
        player.m_6469_(player.m_269291_().m_269333_(attacker), 25.0F);

        assertEquals(0.0, ShieldManager.getCurrentShield(uuid));
        assertEquals(15.0F, player.m_21223_(), 1e-4);
        ShieldBreakBurstMessage burst = burstsSince(packets).get(0);
        // The attacker stands 2.0 along positive X, so the burst direction points toward positive
        // X and has no Z part.
        assertTrue(burst.dirX() > 0.0);
        assertEquals(0.0, burst.dirZ(), 1e-9);
        // Health is restored and the attacker removed so that later tests see an unhurt player.
        player.m_21153_(player.m_21233_());
        attacker.m_146870_();
    }
}
