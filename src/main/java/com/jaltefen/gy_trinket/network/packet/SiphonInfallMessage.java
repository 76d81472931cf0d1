package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.shield.type.SiphonRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * 虹吸吸入 (S2C) —— 被虹吸护盾吸入的东西: 其来处与高度, 虹吸场锚点 (承受方) 脚下位置与实体 id,
 * 以及被吸实体的 id (-1 为无实体). 客户端在虹吸场上画出一道吸入尾流.
 */
public record SiphonInfallMessage(double sourceX, double sourceY, double sourceZ, double feetX, double feetY,
                                  double feetZ, double height, int receiverId, int targetId) {

    public static void encode(SiphonInfallMessage msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.sourceX);
        buf.writeDouble(msg.sourceY);
        buf.writeDouble(msg.sourceZ);
        buf.writeDouble(msg.feetX);
        buf.writeDouble(msg.feetY);
        buf.writeDouble(msg.feetZ);
        buf.writeDouble(msg.height);
        buf.writeInt(msg.receiverId);
        buf.writeInt(msg.targetId);
    }

    public static SiphonInfallMessage decode(FriendlyByteBuf buf) {
        return new SiphonInfallMessage(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt(), buf.readInt());
    }

    public static void handle(SiphonInfallMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> SiphonRenderer.addInfall(new Vec3(msg.sourceX, msg.sourceY, msg.sourceZ),
                new Vec3(msg.feetX, msg.feetY, msg.feetZ), msg.height, msg.receiverId, msg.targetId));
        ctx.get().setPacketHandled(true);
    }
}
