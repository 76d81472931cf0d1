/*
 * Sends one shield hit from server to client as six fields: entity id, the sphere centre's height
 * above the entity's feet, the incoming direction and a burst id. On the client's main thread the
 * direction is rebuilt as a Vec3 and passed with the burst id and the local SHIELD_RING_STAGGER
 * value to ShieldParticleTimerManager's spawnHitBurst.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleTimerManager;
import com.jaltefen.gy_trinket.config.Config;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * 护盾受击爆散 (S2C) —— 受击实体 id, 护盾球心相对实体脚下的高度, 来袭方向与爆散 id.
 * 客户端在护盾球上绕来袭点排出一圈圈受击粒子.
 */
public record ShieldHitBurstMessage(int entityId, double centerOffsetY, double dirX, double dirY, double dirZ,
                                    int burstId) {

    /**
     * Only the centre's height offset is sent, not a full position, so the message is tied to the
     * entity id.
     */
    public static void encode(ShieldHitBurstMessage msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeDouble(msg.centerOffsetY);
        buf.writeDouble(msg.dirX);
        buf.writeDouble(msg.dirY);
        buf.writeDouble(msg.dirZ);
        buf.writeInt(msg.burstId);
    }

    /**
     * Reads an int, four doubles and an int, matching encode; swapping any two fields shifts every
     * later one.
     */
    public static ShieldHitBurstMessage decode(FriendlyByteBuf buf) {
        return new ShieldHitBurstMessage(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readInt());
    }

    /** The rings come out from the impact point; whether they are staggered is the client's setting. */
    public static void handle(ShieldHitBurstMessage msg, Supplier<NetworkEvent.Context> ctx) {
        // The direction is wrapped in a Vec3 exactly as sent, with no scaling here.
        ctx.get().enqueueWork(() -> ShieldParticleTimerManager.getInstance().spawnHitBurst(msg.entityId,
                msg.centerOffsetY, new Vec3(msg.dirX, msg.dirY, msg.dirZ), msg.burstId,
                Config.SHIELD_RING_STAGGER.get()));
        ctx.get().setPacketHandled(true);
    }
}
