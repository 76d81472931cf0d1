/*
 * Keeps an index from owner UUID to that owner's portable turret entities, filled by world-join
 * events, shrunk by leave events and emptied when the server stops. When a
 * player-attributes-calculated event arrives, it reads the owner's variant flags and pushes them,
 * followed by an attribute refresh, to each turret that passes the live check. Stale entries are
 * pruned lazily during lookups, and an owner's entry is dropped once its set becomes empty. Both
 * the map and the per-owner sets are concurrent collections.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 便携炮塔管理器
 * 跟踪玩家所拥有的便携炮塔，提供同步和按需刷新属性的能力
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class PortableTurretManager {

    /**
     * Each value is a concurrent key set made on first registration, so duplicate adds of the same
     * turret leave one entry.
     */
    private static final Map<UUID, Set<TurretConstructEntity>> PORTABLE_TURRETS = new ConcurrentHashMap<>();

    private PortableTurretManager() {
    }

    public static void register(TurretConstructEntity turret) {
        // Indexing needs a portable turret whose level has f_46443_ false; the owner check below
        // skips ownerless turrets because the map is keyed by owner.
        if (turret == null || !turret.isPortable() || turret.m_9236_().f_46443_) {
            return;
        }
        UUID ownerUUID = turret.m_21805_();
        if (ownerUUID == null) {
            return;
        }
        // computeIfAbsent makes the set atomically, so two turrets of a new owner arriving
        // together share one set.
        PORTABLE_TURRETS.computeIfAbsent(ownerUUID, k -> ConcurrentHashMap.newKeySet()).add(turret);
    }

    public static void unregister(TurretConstructEntity turret) {
        if (turret == null) {
            return;
        }
        UUID ownerUUID = turret.m_21805_();
        if (ownerUUID != null) {
            Set<TurretConstructEntity> set = PORTABLE_TURRETS.get(ownerUUID);
            if (set != null) {
                set.remove(turret);
                if (set.isEmpty()) {
                    // The two-argument remove deletes the entry only if it still maps to this same
                    // set, so a set just created by a concurrent register is kept.
                    PORTABLE_TURRETS.remove(ownerUUID, set);
                }
            }
        } else {
            // Fallback: 清理任意集合中的残留引用
            for (Set<TurretConstructEntity> set : PORTABLE_TURRETS.values()) {
                set.remove(turret);
            }
        }
    }

    /**
     * 获取玩家拥有的所有存活便携炮塔，并清理失效引用
     */
    public static List<TurretConstructEntity> getLivePortableTurrets(UUID ownerUUID) {
        Set<TurretConstructEntity> set = PORTABLE_TURRETS.get(ownerUUID);
        if (set == null || set.isEmpty()) {
            return Collections.emptyList();
        }
        List<TurretConstructEntity> alive = new ArrayList<>();
        // Nulls, turrets flagged by m_213877_ and turrets no longer portable are removed from
        // storage for good; turrets failing only the aliveness check below stay indexed but are
        // left out of the returned list.
        set.removeIf(t -> t == null || t.m_213877_() || !t.isPortable());
        for (TurretConstructEntity t : set) {
            if (t.m_6084_() && !t.m_21224_()) {
                alive.add(t);
            }
        }
        if (set.isEmpty()) {
            // Pruning can empty the set, in which case the owner entry is dropped with the same
            // conditional remove.
            PORTABLE_TURRETS.remove(ownerUUID, set);
        }
        return alive;
    }

    /**
     * 同步变种标志到所有便携炮塔
     */
    public static void syncVariantFlags(UUID ownerUUID, int flags) {
        for (TurretConstructEntity turret : getLivePortableTurrets(ownerUUID)) {
            turret.setVariantFlags(flags);
        }
    }

    /**
     * 强制刷新属性并同步到所有便携炮塔
     */
    public static void refreshAttributesForOwner(UUID ownerUUID) {
        // Flags are read once per call and set on each turret before its attributes are refreshed.
        int variantFlags = TurretVariantManager.getVariantFlags(ownerUUID);
        for (TurretConstructEntity turret : getLivePortableTurrets(ownerUUID)) {
            turret.setVariantFlags(variantFlags);
            turret.refreshConstructAttributes();
        }
    }

    /**
     * 监听属性计算事件
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerAttributesCalculated(PlayerAttributesCalculatedEvent event) {
        // LOW priority makes this run after normal-priority listeners of the same event.
        refreshAttributesForOwner(event.getPlayerUUID());
    }

    /**
     * 自动注册炮塔
     */
    @SubscribeEvent
    public static void onTurretJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof TurretConstructEntity turret) {
            // register does its own portability, side and owner checks, so any turret joining a
            // level can be passed straight in.
            register(turret);
        }
    }

    /**
     * 自动清理离开的炮塔
     */
    @SubscribeEvent
    public static void onTurretLeave(EntityLeaveLevelEvent event) {
        // Removal happens only when m_5776_ on the level is false, mirroring the side filter in
        // register.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof TurretConstructEntity turret) {
            unregister(turret);
        }
    }

    /**
     * 服务器停止时清理所有数据
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The map is static, so clearing it stops turret references from one server run lingering
        // into the next in the same process.
        clearAll();
    }

    /**
     * 清理所有注册的炮塔
     */
    public static void clearAll() {
        PORTABLE_TURRETS.clear();
    }
}
