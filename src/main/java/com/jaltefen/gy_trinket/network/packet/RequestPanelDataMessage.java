/*
 * A client-to-server request with an empty body; the server replies to the sender by building a
 * Component through m_237110_ with the key message.valtenex.random_build.panel and a comma-joined
 * list of pool item ids, and passing it to the sender's m_213846_.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.core.random_build.RandomBuildManager;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** 随机构筑面板数据请求 (C2S) —— 代币右键时发出, 服务端把当前构筑池物品回给请求者. */
public record RequestPanelDataMessage() {

    public static void encode(RequestPanelDataMessage msg, FriendlyByteBuf buf) {
    }

    public static RequestPanelDataMessage decode(FriendlyByteBuf buf) {
        return new RequestPanelDataMessage();
    }

    public static void handle(RequestPanelDataMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            // Without a sending player there is no one to reply to, so the task ends.
            if (sender == null) {
                return;
            }
            // Keeps only items RandomBuildManager counts as pool items, turns each into its id
            // string through m_7981_ and sorts the strings, so the reply order is stable; e.g. ids
            // b:x and a:y are joined as "a:y, b:x".
            List<String> pool = BuiltInRegistries.f_257033_.m_123024_()
                    .filter(RandomBuildManager::isRandomBuildPoolItem)
                    .map(item -> BuiltInRegistries.f_257033_.m_7981_(item).toString())
                    .sorted()
                    .toList();
            sender.m_213846_(Component.m_237110_("message.valtenex.random_build.panel", String.join(", ", pool)));
        });
        ctx.get().setPacketHandled(true);
    }
}
