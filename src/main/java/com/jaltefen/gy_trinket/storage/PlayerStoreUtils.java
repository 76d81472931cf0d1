package com.jaltefen.gy_trinket.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 玩家物品存储工具 —— 已装备 = 玩家身上现有的穿戴与手持物品 (主手、副手、四件护甲).
 */
public final class PlayerStoreUtils {

    private PlayerStoreUtils() {
    }

    /**
     * The worn and held stacks of the online player, hands first; empty for a player who is not
     * online. The stacks are the player's own, so callers only read them.
     */
    public static List<ItemStack> getEquippedStacks(UUID playerUUID) {
        List<ItemStack> stacks = new ArrayList<>();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no current server, or a player who is not online, the list stays empty.
        ServerPlayer player = server != null ? server.m_6846_().m_11259_(playerUUID) : null;
        if (player != null) {
            // Adds one entry for each slot, in EquipmentSlot declaration order, so main hand and
            // off hand come first.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                stacks.add(player.m_6844_(slot));
            }
        }
        return stacks;
    }
}
