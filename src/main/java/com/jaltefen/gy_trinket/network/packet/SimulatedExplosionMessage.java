/*
 * Sends an explosion centre and radius as four doubles and, on the client's main thread, hands
 * them to SimulatedExplosionFXRenderer.addEffect.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.explosion.SimulatedExplosionFXRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 模拟爆炸 (S2C) —— 爆炸中心与半径, 客户端据此绘制爆炸闪光体. */
public record SimulatedExplosionMessage(double x, double y, double z, double radius) {

    /**
     * Order is x, y, z, radius; decode reads the four doubles by position, so the radius must stay
     * last.
     */
    public static void encode(SimulatedExplosionMessage msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeDouble(msg.radius);
    }

    public static SimulatedExplosionMessage decode(FriendlyByteBuf buf) {
        return new SimulatedExplosionMessage(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(SimulatedExplosionMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> SimulatedExplosionFXRenderer.addEffect(msg.x, msg.y, msg.z, msg.radius));
        ctx.get().setPacketHandled(true);
    }
}
