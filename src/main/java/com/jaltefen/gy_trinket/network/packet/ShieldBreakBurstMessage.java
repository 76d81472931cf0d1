/*
 * Carries one shield-break effect from server to client: entity id, centre, hit direction, burst
 * id and seed, nine fields in a fixed order. On the client the values go unchanged to
 * ShieldParticleRenderManager's spawnBreakBurst inside a task queued on the main thread.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleRenderManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 护盾破碎爆散 (S2C) —— 一个中心实体的破碎特效: 中心位置、受击方向、爆散 id 与随机种子.
 * 同一次破碎的所有消息共用爆散 id 与种子.
 */
public record ShieldBreakBurstMessage(int entityId, double centerX, double centerY, double centerZ,
                                      double dirX, double dirY, double dirZ, int burstId, int seed) {

    public static void encode(ShieldBreakBurstMessage msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeDouble(msg.centerX);
        buf.writeDouble(msg.centerY);
        buf.writeDouble(msg.centerZ);
        buf.writeDouble(msg.dirX);
        buf.writeDouble(msg.dirY);
        buf.writeDouble(msg.dirZ);
        // burstId and seed are the two trailing ints; they are sent exactly as given and never
        // altered here, so every message of one break keeps the shared values.
        buf.writeInt(msg.burstId);
        buf.writeInt(msg.seed);
    }

    /**
     * Reads back in the exact write order: one int, six doubles, two ints; any change to encode
     * must be mirrored here.
     */
    public static ShieldBreakBurstMessage decode(FriendlyByteBuf buf) {
        return new ShieldBreakBurstMessage(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readInt());
    }

    /** On the client these values feed the shield particle renderer's break burst. */
    public static void handle(ShieldBreakBurstMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ShieldParticleRenderManager.getInstance().spawnBreakBurst(msg.entityId,
                msg.centerX, msg.centerY, msg.centerZ, msg.dirX, msg.dirY, msg.dirZ, msg.burstId, msg.seed));
        ctx.get().setPacketHandled(true);
    }
}
