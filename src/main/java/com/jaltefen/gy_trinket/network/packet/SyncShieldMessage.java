/*
 * Sends the local player's shield value, one ItemShieldState per equipped shield type and the
 * protected entity ids from server to client. The body is a double, a counted list of item states,
 * then a counted list of ints. ItemShieldState's write and read also carry ShieldDecalsMessage
 * entries, so changing them changes both messages. On the client one queued task updates the HUD
 * value and the aura, siphon and amplifier client data.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.shield.ShieldHudRenderer;
import com.jaltefen.gy_trinket.client.shield.type.AmplifierClientData;
import com.jaltefen.gy_trinket.client.shield.type.AuraClientData;
import com.jaltefen.gy_trinket.client.shield.type.SiphonClientData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 护盾同步 (S2C) —— 本地玩家的当前护盾值, 已装备护盾物品的各护盾类型状态, 以及护盾转移所保护的实体 id.
 * 客户端据此更新 HUD 的护盾值与本地玩家的光环、虹吸、增幅护盾场.
 */
public record SyncShieldMessage(double currentShield, List<ItemShieldState> items, List<Integer> protectedEntityIds) {

    /** One shield type of an equipped shield item: the field's radius and the pool's charge (0 to 1). */
    public record ItemShieldState(String itemId, String shieldType, float radius, float charge) {

        /**
         * Package-private so other messages in this package can reuse the entry layout: two
         * strings through m_130070_, then radius and charge as floats.
         */
        void write(FriendlyByteBuf buf) {
            buf.m_130070_(itemId);
            buf.m_130070_(shieldType);
            buf.writeFloat(radius);
            buf.writeFloat(charge);
        }

        static ItemShieldState read(FriendlyByteBuf buf) {
            // Reads the strings through m_130277_ in write order, itemId before shieldType, then
            // the two floats.
            return new ItemShieldState(buf.m_130277_(), buf.m_130277_(), buf.readFloat(), buf.readFloat());
        }
    }

    public static void encode(SyncShieldMessage msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.currentShield);
        buf.writeInt(msg.items.size());
        msg.items.forEach(item -> item.write(buf));
        // The second count comes after the last item state, so decode reaches the id list only
        // after reading every item.
        buf.writeInt(msg.protectedEntityIds.size());
        msg.protectedEntityIds.forEach(buf::writeInt);
    }

    public static SyncShieldMessage decode(FriendlyByteBuf buf) {
        double current = buf.readDouble();
        List<ItemShieldState> items = new ArrayList<>();
        // Counts down from the sent size; 0 gives an empty list.
        for (int i = buf.readInt(); i > 0; i--) {
            items.add(ItemShieldState.read(buf));
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = buf.readInt(); i > 0; i--) {
            ids.add(buf.readInt());
        }
        return new SyncShieldMessage(current, items, ids);
    }

    /** The local player's fields follow the items; with protected entities they sit on those instead. */
    public static void handle(SyncShieldMessage msg, Supplier<NetworkEvent.Context> ctx) {
        // All updates run in one queued task, so the HUD value and the field data are applied
        // together on the main thread.
        ctx.get().enqueueWork(() -> {
            ShieldHudRenderer.getInstance().setCurrentShield(msg.currentShield);
            AuraClientData.LOCAL.update(msg.items);
            SiphonClientData.LOCAL.update(msg.items);
            // The boxed id list becomes an int array for SiphonClientData; e.g. ids [12, 40]
            // become {12, 40}.
            SiphonClientData.setProtectedEntityIds(msg.protectedEntityIds.stream().mapToInt(Integer::intValue).toArray());
            AmplifierClientData.update(msg.items);
        });
        ctx.get().setPacketHandled(true);
    }
}
