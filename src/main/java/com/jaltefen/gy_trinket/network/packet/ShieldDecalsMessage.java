/*
 * Sends the shield fields of one owner, named by UUID, drawn at one anchor entity as a list of
 * Visual entries. Each Visual goes over the wire by turning into SyncShieldMessage.ItemShieldState
 * and using that type's write and read, so both messages share one entry layout. On the client the
 * whole message is passed to ShieldGroundRenderer.update on the main thread.
 */
package com.jaltefen.gy_trinket.network.packet;

import com.jaltefen.gy_trinket.client.shield.type.ShieldGroundRenderer;
import com.jaltefen.gy_trinket.core.shield.type.ShieldVisualSync;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 护盾场贴花 (S2C) —— 某玩家 (owner) 的护盾场落在锚点实体脚下: 每个光环、虹吸或增幅护盾类型一项.
 * 列表为空时清除该玩家在此锚点上的护盾场.
 */
public record ShieldDecalsMessage(int anchorId, UUID owner, List<Visual> visuals) {

    /** One field: the shield item's type with its radius and the pool's charge. */
    public record Visual(String itemId, String shieldType, float radius, float charge) {

        /**
         * Copies the four fields of a synced item state one to one; asItemState is its inverse.
         */
        public static Visual of(SyncShieldMessage.ItemShieldState state) {
            return new Visual(state.itemId(), state.shieldType(), state.radius(), state.charge());
        }

        /** The amplifier's charge; the other types bring no charge to the amplifier board. */
        public float progress() {
            // Compares the type with ShieldVisualSync.AMPLIFIER; e.g. an amplifier entry with
            // charge 0.8 yields 0.8, an entry of any other type with charge 0.8 yields 0.
            return ShieldVisualSync.AMPLIFIER.equals(shieldType) ? charge : 0.0F;
        }

        /** The amplifier board's radius; 0 for the other types. */
        public float amplifierRadius() {
            return ShieldVisualSync.AMPLIFIER.equals(shieldType) ? radius : 0.0F;
        }

        public SyncShieldMessage.ItemShieldState asItemState() {
            return new SyncShieldMessage.ItemShieldState(itemId, shieldType, radius, charge);
        }
    }

    public static void encode(ShieldDecalsMessage msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.anchorId);
        // The UUID goes as two longs, high bits first; decode rebuilds it with the UUID(long,
        // long) constructor in the same order.
        buf.writeLong(msg.owner.getMostSignificantBits());
        buf.writeLong(msg.owner.getLeastSignificantBits());
        // Count before entries; an empty list writes only 0, which the client reads as an empty
        // visuals list.
        buf.writeInt(msg.visuals.size());
        msg.visuals.forEach(visual -> visual.asItemState().write(buf));
    }

    public static ShieldDecalsMessage decode(FriendlyByteBuf buf) {
        int anchorId = buf.readInt();
        UUID owner = new UUID(buf.readLong(), buf.readLong());
        List<Visual> visuals = new ArrayList<>();
        // Each entry is read through ItemShieldState.read, so its layout follows
        // ItemShieldState.write exactly.
        for (int i = buf.readInt(); i > 0; i--) {
            visuals.add(Visual.of(SyncShieldMessage.ItemShieldState.read(buf)));
        }
        return new ShieldDecalsMessage(anchorId, owner, visuals);
    }

    public static void handle(ShieldDecalsMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ShieldGroundRenderer.update(msg));
        ctx.get().setPacketHandled(true);
    }
}
