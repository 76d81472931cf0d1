package com.jaltefen.gy_trinket.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 弹体缩放 (S2C) —— 被反炮兵削弱的弹体的实体 id 与其显示比例. */
public record ProjectileScaleMessage(int entityId, float scale) {

    /**
     * Entity id, then scale. Decode reads both back in this order, even though handle does nothing
     * with them.
     */
    public static void encode(ProjectileScaleMessage msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeFloat(msg.scale);
    }

    public static ProjectileScaleMessage decode(FriendlyByteBuf buf) {
        return new ProjectileScaleMessage(buf.readInt(), buf.readFloat());
    }

    /** No client renderer draws projectiles scaled, so the message is only taken as handled. */
    public static void handle(ProjectileScaleMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
