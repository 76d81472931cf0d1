/*
 * Serialises one beam's start point, direction, length, lifetime in ticks and commander flag as
 * nine fixed-width fields, and on receipt passes them unchanged to DroneBeamVisualManager.addBeam
 * through the client's work queue.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.effect.dronebeam.DroneBeamVisualManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 无人机光束 (S2C) —— 光束起点、方向、长度、持续 tick 与是否为指挥无人机. */
public record DroneBeamMessage(double startX, double startY, double startZ, double dirX, double dirY, double dirZ,
                               float length, int durationTicks, boolean commander) {

    /**
     * Writes six doubles, a float, an int and a boolean in declaration order; decode reads the
     * same types in the same order, so moving or retyping one field misreads every field after it.
     */
    public static void encode(DroneBeamMessage msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.startX);
        buf.writeDouble(msg.startY);
        buf.writeDouble(msg.startZ);
        buf.writeDouble(msg.dirX);
        buf.writeDouble(msg.dirY);
        buf.writeDouble(msg.dirZ);
        buf.writeFloat(msg.length);
        buf.writeInt(msg.durationTicks);
        buf.writeBoolean(msg.commander);
    }

    public static DroneBeamMessage decode(FriendlyByteBuf buf) {
        return new DroneBeamMessage(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readInt(), buf.readBoolean());
    }

    /** On the client these values feed the beam renderer. */
    public static void handle(DroneBeamMessage msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers addBeam to the main thread instead of running it on the network
        // thread that calls handle.
        ctx.get().enqueueWork(() -> DroneBeamVisualManager.addBeam(msg.startX, msg.startY, msg.startZ, msg.dirX,
                msg.dirY, msg.dirZ, msg.length, msg.durationTicks, msg.commander));
        ctx.get().setPacketHandled(true);
    }
}
