/*
 * Owns the single SimpleChannel valtenex:main and the server-side helpers that pack effects into
 * messages and pick their recipients. registerMessages must run before any send, in the same order
 * on client and server, because each message's id is its position in that call sequence. The
 * helpers send either to an entity's trackers plus the entity itself, or to a whole dimension.
 * Burst ids come from a shared atomic counter, so separate bursts get distinct ids.
 */
package com.jaltefen.gy_trinket.network;

import com.jaltefen.gy_trinket.network.packet.AmplifierLinksMessage;
import com.jaltefen.gy_trinket.network.packet.DroneBeamMessage;
import com.jaltefen.gy_trinket.network.packet.GhostFuselageAttackMessage;
import com.jaltefen.gy_trinket.network.packet.ProjectileScaleMessage;
import com.jaltefen.gy_trinket.network.packet.ReflectWaveMessage;
import com.jaltefen.gy_trinket.network.packet.RequestPanelDataMessage;
import com.jaltefen.gy_trinket.network.packet.ShieldBreakBurstMessage;
import com.jaltefen.gy_trinket.network.packet.ShieldDecalsMessage;
import com.jaltefen.gy_trinket.network.packet.ShieldHitBurstMessage;
import com.jaltefen.gy_trinket.network.packet.SimulatedExplosionMessage;
import com.jaltefen.gy_trinket.network.packet.SyncShieldMessage;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** 网络 —— 模组的消息通道, 消息注册与服务端发送入口. */
public final class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both predicates accept only the exact string "1", so a peer reporting any other version for
     * this channel is refused.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("valtenex", "main"), () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * Starts at 0, so the first id handed out is 1; incrementAndGet wraps to negative values after
     * Integer.MAX_VALUE.
     */
    private static final AtomicInteger SHIELD_BURST_IDS = new AtomicInteger();
    /**
     * Each registerMessage takes the current value and then increments it, so the eleven messages
     * get ids 0 to 10 in call order.
     */
    private static int messageId;

    private NetworkHandler() {
    }

    public static void registerMessages() {
        // Inserting or reordering a registration shifts every later id, e.g. ReflectWaveMessage is
        // id 4 only because four come before it.
        INSTANCE.registerMessage(messageId++, ShieldBreakBurstMessage.class, ShieldBreakBurstMessage::encode,
                ShieldBreakBurstMessage::decode, ShieldBreakBurstMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(messageId++, DroneBeamMessage.class, DroneBeamMessage::encode,
                DroneBeamMessage::decode, DroneBeamMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(messageId++, ProjectileScaleMessage.class, ProjectileScaleMessage::encode,
                ProjectileScaleMessage::decode, ProjectileScaleMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(messageId++, ShieldHitBurstMessage.class, ShieldHitBurstMessage::encode,
                ShieldHitBurstMessage::decode, ShieldHitBurstMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(messageId++, ReflectWaveMessage.class, ReflectWaveMessage::encode,
                ReflectWaveMessage::decode, ReflectWaveMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(messageId++, SimulatedExplosionMessage.class, SimulatedExplosionMessage::encode,
                SimulatedExplosionMessage::decode, SimulatedExplosionMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // This and RequestPanelDataMessage are the only client-to-server messages; the others all
        // travel from server to client.
        INSTANCE.registerMessage(messageId++, GhostFuselageAttackMessage.class, GhostFuselageAttackMessage::encode,
                GhostFuselageAttackMessage::decode, GhostFuselageAttackMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(messageId++, RequestPanelDataMessage.class, RequestPanelDataMessage::encode,
                RequestPanelDataMessage::decode, RequestPanelDataMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        INSTANCE.registerMessage(messageId++, SyncShieldMessage.class, SyncShieldMessage::encode,
                SyncShieldMessage::decode, SyncShieldMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(messageId++, ShieldDecalsMessage.class, ShieldDecalsMessage::encode,
                ShieldDecalsMessage::decode, ShieldDecalsMessage::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(messageId++, AmplifierLinksMessage.class, AmplifierLinksMessage::encode,
                AmplifierLinksMessage::decode, AmplifierLinksMessage::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Ids start at 1, as 0 means "no burst" to the client's shield particles. */
    public static int nextShieldBurstId() {
        return SHIELD_BURST_IDS.incrementAndGet();
    }

    /**
     * One break burst around the centre, to every player tracking the centre and to the centre
     * itself when it is a player; the source (the shield's owner) is among them when near it.
     */
    public static void sendShieldBreakBurst(ServerPlayer source, LivingEntity center, double centerX, double centerY,
            double centerZ, double dirX, double dirY, double dirZ, int burstId, int seed) {
        // Recipients are chosen from the centre entity, while the burst is placed at the explicit
        // coordinates, so the two can differ; the entity id also travels in the message.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> center),
                new ShieldBreakBurstMessage(center.m_19879_(), centerX, centerY, centerZ, dirX, dirY, dirZ,
                        burstId, seed));
    }

    /**
     * One hit burst on the shield bubble of the entity, to every player tracking it and to the
     * entity itself when it is a player; the bubble's centre sits at two thirds of its height.
     */
    public static void sendShieldHitBurst(LivingEntity entity, Vec3 impactDir, int burstId) {
        // Only the offset above the entity is sent, e.g. a value of 1.8 from m_20206_() gives 1.2.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new ShieldHitBurstMessage(entity.m_19879_(), entity.m_20206_() / 1.5D, impactDir.f_82479_,
                        impactDir.f_82480_, impactDir.f_82481_, burstId));
    }

    /** A reflect wave leaving the entity along the direction, to those tracking it and to itself. */
    public static void sendReflectWave(LivingEntity entity, Vec3 dir, double length, double offsetDistance) {
        // Starts at the entity's position raised by the same m_20206_() / 1.5 offset as hit
        // bursts. The direction is passed as given, not normalised, so a reflected projectile's
        // speed reaches the client as the vector's length.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new ReflectWaveMessage(entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 1.5D,
                        entity.m_20189_(), dir.f_82479_, dir.f_82480_, dir.f_82481_, length, entity.m_19879_(),
                        offsetDistance));
    }

    /** A simulated explosion's flash to every player in its level. */
    public static void sendSimulatedExplosion(ServerLevel level, Vec3 center, double radius) {
        // Goes to every player in that dimension, however far from the centre.
        INSTANCE.send(PacketDistributor.DIMENSION.with(level::m_46472_),
                new SimulatedExplosionMessage(center.f_82479_, center.f_82480_, center.f_82481_, radius));
    }

    /** The beam to every player in the beam's level. */
    public static void sendDroneBeamToAll(ServerLevel level, Vec3 start, Vec3 dir, float length, int durationTicks,
            boolean commander) {
        // Also sent dimension-wide regardless of distance from start, with the direction
        // components, length, duration and commander flag passed through unchanged.
        INSTANCE.send(PacketDistributor.DIMENSION.with(level::m_46472_),
                new DroneBeamMessage(start.f_82479_, start.f_82480_, start.f_82481_, dir.f_82479_, dir.f_82480_,
                        dir.f_82481_, length, durationTicks, commander));
    }
}
