package com.jaltefen.gy_trinket.core.attribute;

import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 属性管理器 —— 玩家属性 = 默认值 + 各命名空间的动态属性之和;
 * 登录时与装备变化时重算, 并发布 PlayerAttributesCalculatedEvent.
 */
public final class AttributeManager {

    /**
     * Without a definition (attribute_definitions), multiplier attributes default to 1, so an
     * attribute nobody set keeps what it multiplies; all others default to 0.
     */
    private static final Map<String, Double> DEFAULTS = Map.of("player_damage_reduction", 1.0);

    /** player -> namespace -> attribute -> value added to the attribute. */
    private static final Map<UUID, Map<String, Map<String, Double>>> DYNAMIC = new ConcurrentHashMap<>();

    /** The equipped stacks each online player had at the last recalculation. */
    private static final Map<UUID, List<ItemStack>> LAST_EQUIPPED = new ConcurrentHashMap<>();

    /**
     * Static holder only; it is never instantiated.
     */
    private AttributeManager() {
    }

    /**
     * Result is the default plus every namespace's share. A defined defaultValue replaces the
     * DEFAULTS entry, since DEFAULTS is only the fallback. For example, player_damage_reduction
     * with no definition, and namespaces adding -0.2 and -0.1, gives 1.0 - 0.3 = 0.7. A player
     * with no sources gets the default alone.
     */
    public static double getPlayerAttribute(UUID playerUUID, String name) {
        double value = DefsManager.getAttributeDefault(name, DEFAULTS.getOrDefault(name, 0.0));
        Map<String, Map<String, Double>> sources = DYNAMIC.get(playerUUID);
        if (sources != null) {
            for (Map<String, Double> attributes : sources.values()) {
                value += attributes.getOrDefault(name, 0.0);
            }
        }
        return value;
    }

    /** Sets what one source (namespace) adds to the attribute, replacing its earlier value. */
    public static void setDynamicAttribute(UUID playerUUID, String namespace, String name, double value) {
        // Per-player and per-namespace maps are made on first use. A second set from the same
        // namespace replaces its value, while one from another namespace adds to the sum.
        DYNAMIC.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(namespace, k -> new ConcurrentHashMap<>())
                .put(name, value);
    }

    /**
     * A missing player, namespace or attribute is a no-op. An emptied namespace map is dropped,
     * but the player's map stays.
     */
    public static void removeDynamicAttribute(UUID playerUUID, String namespace, String name) {
        Map<String, Map<String, Double>> sources = DYNAMIC.get(playerUUID);
        if (sources == null) {
            return;
        }
        Map<String, Double> attributes = sources.get(namespace);
        if (attributes != null) {
            attributes.remove(name);
            if (attributes.isEmpty()) {
                sources.remove(namespace);
            }
        }
    }

    /** Recalculates the player and tells the listeners, which read the equipped items anew. */
    private static void recalculate(ServerPlayer player) {
        UUID playerUUID = player.m_20148_();
        // Stored before posting, so any equipment change made by a listener differs from this
        // snapshot and is picked up on the next tick.
        LAST_EQUIPPED.put(playerUUID, snapshot(playerUUID));
        MinecraftForge.EVENT_BUS.post(new PlayerAttributesCalculatedEvent(playerUUID, player));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            recalculate(player);
        }
    }

    /** Equipment changes are looked for once per server player tick, after the player moved. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase and server players only, so the comparison runs once per tick on the server.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        List<ItemStack> last = LAST_EQUIPPED.get(player.m_20148_());
        // Players that never logged in here are left to their login recalculation.
        if (last != null && !sameItems(last, snapshot(player.m_20148_()))) {
            recalculate(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both maps go, so a returning player starts from defaults alone until the login
        // recalculation.
        UUID playerUUID = event.getEntity().m_20148_();
        LAST_EQUIPPED.remove(playerUUID);
        DYNAMIC.remove(playerUUID);
    }

    /**
     * Drops the state of every player, online or not.
     */
    public static void clear() {
        LAST_EQUIPPED.clear();
        DYNAMIC.clear();
    }

    private static List<ItemStack> snapshot(UUID playerUUID) {
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            // Copies, so later changes to the live stacks do not alter the stored list and still
            // show up as differences.
            copy.add(stack.m_41777_());
        }
        return copy;
    }

    /** Counts do not matter to attributes, so only item and tag changes trigger a recalculation. */
    private static boolean sameItems(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) {
            return false;
        }
        // Compared slot by slot, so the same items moved to other slots count as a change.
        for (int i = 0; i < a.size(); i++) {
            if (!ItemStack.m_150942_(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
