/*
 * Once per END server tick, builds a SyncShieldMessage and a list of field visuals for every
 * online player. Each result is compared with the copy last sent, stored per player in SENT_SYNC
 * and SENT_DECALS, so only changes go out. SENT_DECALS keys anchor entities by identity, which
 * lets sync and forget send an empty list to an entity that no longer carries the fields. forget
 * runs on dimension change and logout, so the next tick starts from empty maps and sends
 * everything again.
 */
package com.jaltefen.gy_trinket.core.shield.type;

import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretVariantManager;
import com.jaltefen.gy_trinket.core.shield.ShieldData;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.network.NetworkHandler;
import com.jaltefen.gy_trinket.network.packet.ShieldDecalsMessage;
import com.jaltefen.gy_trinket.network.packet.SyncShieldMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * 护盾视觉同步 —— 每个服务端刻末把玩家的护盾值和护盾物品的各护盾类型发给玩家本人 (SyncShieldMessage, 有变化时),
 * 把光环、虹吸、增幅护盾场发给追踪锚点的玩家与锚点本身 (ShieldDecalsMessage, 有变化时, 另每秒重发一次,
 * 让刚进入追踪范围的玩家也能看到). 锚点是玩家本人; 护盾转移给其他生物后是那些生物. 护盾为 0 时不显示护盾场.
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class ShieldVisualSync {

    public static final String AURA = "aura";
    public static final String SIPHON = "siphon";
    public static final String AMPLIFIER = "amplifier";
    /** The shield types drawn as fields on the ground. */
    private static final Set<String> FIELD_TYPES = Set.of(AURA, SIPHON, AMPLIFIER);
    /** The field radius is the shield type's definition value "radius" (shield_types/<type>.json). */
    private static final String KEY_RADIUS = "radius";
    private static final double DEFAULT_RADIUS = 3.5;
    /**
     * refresh is true on every 20th END tick counted by ticks, e.g. 20, 40, 60; decals then go out
     * even when unchanged.
     */
    private static final int REFRESH_TICKS = 20;

    /**
     * Last message sent to each player; an equal new message is not sent again.
     */
    private static final Map<UUID, SyncShieldMessage> SENT_SYNC = new HashMap<>();
    /**
     * Per owner, the visuals last sent for each anchor; IdentityHashMap compares entities by
     * reference, not by equals.
     */
    private static final Map<UUID, Map<Entity, List<ShieldDecalsMessage.Visual>>> SENT_DECALS = new HashMap<>();
    private static int ticks;

    private ShieldVisualSync() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // At END, after the players' shields and attributes have changed for this tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        boolean refresh = ++ticks % REFRESH_TICKS == 0;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            sync(player, refresh);
        }
    }

    /** A player in another level gets everything again there (their client level was replaced). */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        forget(event.getEntity().m_20148_());
    }

    private static void forget(UUID playerUUID) {
        SENT_SYNC.remove(playerUUID);
        Map<Entity, List<ShieldDecalsMessage.Visual>> sent = SENT_DECALS.remove(playerUUID);
        if (sent != null) {
            // Other creatures that carried this player's fields have them cleared.
            for (Entity old : sent.keySet()) {
                // Anchors other than the player receive an empty list; the player's own entry is
                // simply dropped with the map.
                if (!playerUUID.equals(old.m_20148_())) {
                    sendDecals(old, playerUUID, List.of());
                }
            }
        }
    }

    private static void sync(ServerPlayer player, boolean refresh) {
        UUID uuid = player.m_20148_();
        double current = ShieldManager.getCurrentShield(uuid);
        double max = ShieldManager.getMaxShield(uuid);
        // The charge is how full the pool is.
        float charge = max > 0.0 ? (float) Math.min(1.0, current / max) : 0.0F;
        List<SyncShieldMessage.ItemShieldState> items = new ArrayList<>();
        for (ShieldData.InstanceSnapshot instance : ShieldManager.getInstances(uuid)) {
            String type = instance.shieldTypeName();
            items.add(new SyncShieldMessage.ItemShieldState(instance.itemId(), type,
                    (float) DefsManager.getShieldTypeValue(type, KEY_RADIUS, DEFAULT_RADIUS), charge));
        }
        List<LivingEntity> anchors = new ArrayList<>();
        if (ShieldTransferManager.hasTransferredShield(uuid)) {
            for (LivingEntity target : ShieldTransferManager.getProtectedEntities(uuid, player.m_9236_())) {
                // Targets not found in this player's level are skipped, so they get no field.
                if (target != null) {
                    anchors.add(target);
                }
            }
        }
        // Taken before the player is added as the fallback anchor, so protectedIds stays empty
        // when nothing is protected.
        List<Integer> protectedIds = anchors.stream().map(Entity::m_19879_).toList();
        if (anchors.isEmpty()) {
            anchors.add(player);
        }

        SyncShieldMessage sync = new SyncShieldMessage(current, items, protectedIds);
        // put stores the new message and returns the previous one; on the first tick there is
        // none, so the first message is always sent.
        if (!sync.equals(SENT_SYNC.put(uuid, sync))) {
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), sync);
        }

        // With a shield of 0 the list is empty, which clears the fields on every anchor below;
        // only aura, siphon and amplifier items become visuals.
        List<ShieldDecalsMessage.Visual> visuals = current <= 0.0 ? List.of() : items.stream()
                .filter(item -> FIELD_TYPES.contains(item.shieldType())).map(ShieldDecalsMessage.Visual::of).toList();
        Map<Entity, List<ShieldDecalsMessage.Visual>> sent = SENT_DECALS.computeIfAbsent(uuid,
                ignored -> new IdentityHashMap<>());
        // Anchors no longer protected have their fields cleared.
        for (Entity old : List.copyOf(sent.keySet())) {
            // E.g. when a transfer starts, the player stops being an anchor, gets one empty list
            // and leaves the map.
            if (!anchors.contains(old)) {
                sent.remove(old);
                sendDecals(old, uuid, List.of());
            }
        }
        for (LivingEntity anchor : anchors) {
            // A point-defense turret under its owner's shield gets a wider field.
            double scale = TurretVariantManager.getPointDefenseShieldRadiusMultiplier(anchor);
            // At scale 1.0 the shared list is reused; otherwise each radius is multiplied, e.g.
            // 3.5 at 2.0 becomes 7.0.
            List<ShieldDecalsMessage.Visual> own = scale == 1.0 ? visuals : visuals.stream().map(v ->
                    new ShieldDecalsMessage.Visual(v.itemId(), v.shieldType(), (float) (v.radius() * scale), v.charge()))
                    .toList();
            // Empty visuals remove the entry and non-empty ones replace it; in both cases before
            // is what was last sent, or null.
            List<ShieldDecalsMessage.Visual> before = own.isEmpty() ? sent.remove(anchor) : sent.put(anchor, own);
            // An empty list is sent once, to clear what was shown.
            if (own.isEmpty() ? before != null : !own.equals(before) || refresh) {
                sendDecals(anchor, uuid, own);
            }
        }
    }

    private static void sendDecals(Entity anchor, UUID owner, List<ShieldDecalsMessage.Visual> visuals) {
        // Sent to players tracking the anchor and to the anchor if it is a player; the message
        // names both the anchor's entity id and the owner.
        NetworkHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> anchor),
                new ShieldDecalsMessage(anchor.m_19879_(), owner, visuals));
    }
}
