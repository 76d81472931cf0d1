/*
 * Equips an architect fuselage, spawns a turret construct for the player and triggers a manual
 * self-destruct. The first trigger returns true, hurts the construct and posts an aqua action-bar
 * message. An immediate second trigger returns false with a gray one. Each equipment change needs
 * one server tick before hasArchitectFuselage reflects it.
 */
package com.jaltefen.gy_trinket.core.architect_fuselage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructEntity;
import com.jaltefen.gy_trinket.items.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class ArchitectFuselageManagerTest {

    /**
     * Returns the newest action-bar message; fails with an index error if the player has received
     * none.
     */
    private static Component lastActionBar(ServerPlayer player) {
        List<Component> bar = player.actionBarMessages();
        return bar.get(bar.size() - 1);
    }

    @Test
    void anEquippedFuselageTurnsOnAndItsSelfDestructHurtsThePlayersConstructs() {
        Launcher game = GameTest.game();
        ServerPlayer player = game.player();
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.ARCHITECT_FUSELAGE.get()));
        game.tickServer();
        assertTrue(ArchitectFuselageManager.hasArchitectFuselage(player.m_20148_()));

        // A turret construct owned by the player with 30 health and the turret module key, spawned
        // so the self-destruct has a target.
        TurretConstruct construct = new TurretConstruct("turret", player, 30.0, "valtenex:turret_module");
        construct.spawn();
        TurretConstructEntity turret = (TurretConstructEntity) game.server().m_129783_().m_8791_(construct.getEntityUUID());
        assertTrue(ArchitectFuselageManager.triggerManualSelfDestruct(player));
        assertTrue(turret.m_21224_());
        // The message style is compared as a list of formatting values; aqua marks a self-destruct
        // that went off.
        assertEquals(List.of(ChatFormatting.AQUA), lastActionBar(player).getStyle());

        // A second trigger straight after the first returns false and reports it in gray.
        assertFalse(ArchitectFuselageManager.triggerManualSelfDestruct(player));
        assertEquals(List.of(ChatFormatting.GRAY), lastActionBar(player).getStyle());

        // Emptying the offhand and ticking once turns the fuselage state off again.
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        game.tickServer();
        assertFalse(ArchitectFuselageManager.hasArchitectFuselage(player.m_20148_()));
    }
}
