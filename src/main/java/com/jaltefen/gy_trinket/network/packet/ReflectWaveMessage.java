/*
 * Sends one reflect wave's origin, direction, length, followed entity id and offset along the
 * direction from server to client as nine fields, and on the client hands them unchanged to
 * ReflectShieldVisualManager.addReflectWave on the main thread.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.effect.reflectshield.ReflectShieldVisualManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 反射波 (S2C) —— 反射护盾弹回投射物时的波: 位置、弹回方向、长度, 以及波跟随的实体 id
 * 与其沿方向的偏移.
 */
public record ReflectWaveMessage(double x, double y, double z, double dirX, double dirY, double dirZ,
                                 double length, int entityId, double offsetDistance) {

    /**
     * Order is position, direction, length, entity id, offset; the one int sits between doubles,
     * so decode's readInt must stay in the same eighth slot.
     */
    public static void encode(ReflectWaveMessage msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.dirX);
        buf.writeDouble(msg.dirY);
        buf.writeDouble(msg.dirZ);
        buf.writeDouble(msg.length);
        buf.writeInt(msg.entityId);
        buf.writeDouble(msg.offsetDistance);
    }

    public static ReflectWaveMessage decode(FriendlyByteBuf buf) {
        return new ReflectWaveMessage(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readDouble());
    }

    /**
     * The wave is added later on the main thread, while the packet is marked handled right away.
     */
    public static void handle(ReflectWaveMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ReflectShieldVisualManager.addReflectWave(msg.x, msg.y, msg.z, msg.dirX,
                msg.dirY, msg.dirZ, msg.length, msg.entityId, msg.offsetDistance));
        ctx.get().setPacketHandled(true);
    }
}
