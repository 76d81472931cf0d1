/*
 * An empty client-to-server request: the body carries no bytes, and on the server the sending
 * player's m_6674_ is called with MAIN_HAND inside a queued task.
 */
package com.jaltefen.gy_trinket.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

/**
 * 幽灵战机隐身攻击请求 (C2S) —— 隐身中的玩家对空挥击 (准星未指向方块或实体).
 * 原版不会把对空攻击告知服务端, 服务端据此让该玩家挥动主手.
 */
public record GhostFuselageAttackMessage() {

    public static void encode(GhostFuselageAttackMessage msg, FriendlyByteBuf buf) {
    }

    public static GhostFuselageAttackMessage decode(FriendlyByteBuf buf) {
        return new GhostFuselageAttackMessage();
    }

    public static void handle(GhostFuselageAttackMessage msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is taken from the context before the task is queued; it can be null, and then
        // the queued task does nothing.
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (sender != null) {
                sender.m_6674_(InteractionHand.MAIN_HAND);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
