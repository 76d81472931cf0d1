/*
 * Tests the shield receiver used on an entity from the main hand. With the turret part in the
 * offhand, the first use on a zombie links it and a second use unlinks it. Without that offhand
 * item, or when used on the player itself, the use fails. Each case is checked by the returned
 * InteractionResult, the translation key of the newest chat message, and ShieldTransferManager's
 * state. unequip empties both hands after every test.
 */
package com.jaltefen.gy_trinket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.items.ModItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The test data pack (src/test/resources) makes the turret part a shield transfer item. */
class ShieldReceiverEventHandlerTest {

    private final ServerPlayer player = GameTest.game().player();

    /**
     * Clearing both hands keeps the receiver and the transfer item from carrying over into later
     * tests that use this player.
     */
    @AfterEach
    void unequip() {
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    /**
     * Reads only the newest chat message; it throws if the list is empty, so it is called only
     * after an interaction that sends a message.
     */
    private static String lastChatKey(ServerPlayer player) {
        List<Component> chat = player.chatMessages();
        return chat.get(chat.size() - 1).getKey();
    }

    @Test
    void rightClickWithTheReceiverAddsThenRemovesTheTarget() {
        Zombie target = new Zombie(player.m_9236_());
        target.m_6034_(player.m_20185_() + 2.0, player.m_20186_(), player.m_20189_());
        player.m_9236_().m_7967_(target);
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_PART.get()));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHIELD_RECEIVER.get()));

        // The link is recorded twice: in ShieldTransferManager under the player's UUID, and as a
        // tag on the zombie that names the player as owner.
        assertEquals(InteractionResult.SUCCESS, player.m_36157_(target, InteractionHand.MAIN_HAND));
        assertEquals("message.valtenex.shield_receiver.target_added", lastChatKey(player));
        assertTrue(ShieldTransferManager.isEntityProtected(player.m_20148_(), target.m_20148_()));
        assertEquals(player.m_20148_(), ShieldTransferManager.getEntityTransferTagOwner(target));

        // The same use on an already linked zombie toggles it off, clearing both the link and the
        // owner tag, which then reads null.
        assertEquals(InteractionResult.SUCCESS, player.m_36157_(target, InteractionHand.MAIN_HAND));
        assertEquals("message.valtenex.shield_receiver.target_removed", lastChatKey(player));
        assertFalse(ShieldTransferManager.isEntityProtected(player.m_20148_(), target.m_20148_()));
        assertNull(ShieldTransferManager.getEntityTransferTagOwner(target));
        target.m_146870_();
    }

    @Test
    void theReceiverFailsWithoutATransferModuleAndOnTheUserHimself() {
        Zombie target = new Zombie(player.m_9236_());
        player.m_9236_().m_7967_(target);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHIELD_RECEIVER.get()));
        // With no transfer item in the offhand, the use fails with need_transfer_module and no
        // link is made.
        assertEquals(InteractionResult.FAIL, player.m_36157_(target, InteractionHand.MAIN_HAND));
        assertEquals("message.valtenex.shield_receiver.need_transfer_module", lastChatKey(player));
        assertFalse(ShieldTransferManager.isEntityProtected(player.m_20148_(), target.m_20148_()));

        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_PART.get()));
        // Even with the transfer item present, using the receiver on the player itself fails, with
        // cannot_add_self.
        assertEquals(InteractionResult.FAIL, player.m_36157_(player, InteractionHand.MAIN_HAND));
        assertEquals("message.valtenex.shield_receiver.cannot_add_self", lastChatKey(player));
        target.m_146870_();
    }
}
