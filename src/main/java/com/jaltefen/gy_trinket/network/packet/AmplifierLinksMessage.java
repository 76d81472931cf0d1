/*
 * Carries one owner entity id and a list of (target id, line count) pairs from server to client,
 * written as ints in a fixed order and read back in the same order; on the client, handle queues
 * AmplifierRenderer.update with the decoded message onto the main thread.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.shield.type.AmplifierRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 增幅连线 (S2C) —— 增幅护盾拥有者实体到各目标实体的信号连线, 每条带线路数.
 * 上一条消息里有而这一条没有的目标, 其连线淡出.
 */
public record AmplifierLinksMessage(int ownerId, List<Link> links) {

    public record Link(int targetId, int lines) {
    }

    public static void encode(AmplifierLinksMessage msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.ownerId);
        // The size goes before the pairs so decode knows how many to read; an empty list writes
        // only the 0.
        buf.writeInt(msg.links.size());
        for (Link link : msg.links) {
            buf.writeInt(link.targetId);
            buf.writeInt(link.lines);
        }
    }

    public static AmplifierLinksMessage decode(FriendlyByteBuf buf) {
        int ownerId = buf.readInt();
        List<Link> links = new ArrayList<>();
        // Counts down from the sent size, so a size of 0 reads no pairs.
        for (int i = buf.readInt(); i > 0; i--) {
            links.add(new Link(buf.readInt(), buf.readInt()));
        }
        return new AmplifierLinksMessage(ownerId, links);
    }

    public static void handle(AmplifierLinksMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> AmplifierRenderer.update(msg));
        ctx.get().setPacketHandled(true);
    }
}
