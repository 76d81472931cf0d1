/*
 * Works out which turret-module variants each player has equipped and applies their effects. When
 * a player's attributes are recalculated, the equipped stacks are scanned into a bit-field, cached
 * per player UUID, pushed onto the player's live active and portable turrets, and turned into
 * per-level dynamic attributes that are set or removed. A scheduled task every 10 ticks reads that
 * cache and, for point-defense owners standing near one of their own point-defense turrets, adds
 * health and shield. Static getters resolve the point-defense shield multipliers and the
 * war-machine missile settings through DefsManager, clamping each result to a floor. The cache is
 * filled only by the event handler or the public apply method, and emptied on logout or clearAll;
 * until then every query reads 0.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.TickScheduler;
import com.jaltefen.gy_trinket.core.attribute.AttributeManager;
import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.defs.MechanicValueDefs;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.level.ModLevelManager;
import com.jaltefen.gy_trinket.core.modifier.player.health.PlayerHealthManager;
import com.jaltefen.gy_trinket.core.shield.DisableSystem;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Reads turret-module items from equipment and applies variant bonuses.
 *
 * <p>Items are detected by the configurable point-defense and war-machine item lists in
 * {@link com.jaltefen.gy_trinket.config.Config} or by their special mechanic sets in {@link DefsManager}.
 * Effect values (heal radius, regen rates, fire-rate and rotation scaling, missile payload, etc.) are
 * resolved via
 * {@link DefsManager#resolveMechanicValue(net.minecraft.server.MinecraftServer, UUID, String, String, double)}.
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class TurretVariantManager {

    // ── DefsManager set IDs ───────────────────────────────────────────────────
    public static final String SET_POINT_DEFENSE = "turret_point_defense_items";
    /**
     * These set IDs serve two purposes: DefsManager special-mechanic-set membership marks an item
     * as a module, and they are the mechanic set under which the per-player effect values are
     * resolved.
     */
    public static final String SET_WAR_MACHINE = "turret_war_machine_items";

    // ── Point-defense mechanic value keys ─────────────────────────────────────
    public static final String KEY_PD_HEALTH_PER_LEVEL = "health_per_level";
    /**
     * Point-defense values are all resolved under SET_POINT_DEFENSE; the per-level and per-second
     * keys are scaled by mod level or by the regen step.
     */
    public static final String KEY_PD_HEAL_RADIUS = "heal_radius";
    public static final String KEY_PD_HEALTH_REGEN = "health_regen_per_second";
    public static final String KEY_PD_SHIELD_REGEN = "shield_regen_per_second";
    public static final String KEY_PD_SHIELD_POWER_BONUS = "shield_power_bonus";
    public static final String KEY_PD_SHIELD_RADIUS_BONUS = "shield_radius_bonus";

    /**
     * The class defaults are only the innermost fallback, since resolveValue passes them through
     * MechanicValueDefs.defaultValueOf before DefsManager resolves the value.
     */
    public static final double DEFAULT_PD_HEALTH_PER_LEVEL = 0.02;
    public static final double DEFAULT_PD_HEAL_RADIUS = 5.0;
    public static final double DEFAULT_PD_HEALTH_REGEN = 0.6;
    public static final double DEFAULT_PD_SHIELD_REGEN = 0.6;
    public static final double DEFAULT_PD_SHIELD_POWER_BONUS = 0.3;
    public static final double DEFAULT_PD_SHIELD_RADIUS_BONUS = 0.3;

    // ── War-machine mechanic value keys ──────────────────────────────────────
    public static final String KEY_WM_FIRE_RATE_PER_LEVEL = "fire_rate_per_level";
    public static final String KEY_WM_ROTATION_PER_LEVEL = "rotation_speed_per_level";
    public static final String KEY_WM_MISSILE_INTERVAL_TICKS = "missile_interval_ticks";
    public static final String KEY_WM_MISSILE_BASE_PAIRS = "missile_base_pairs";
    public static final String KEY_WM_MISSILE_LEVELS_PER_PAIR = "missile_levels_per_pair";
    public static final String KEY_WM_MISSILE_MAX_PAIRS = "missile_max_pairs";
    public static final String KEY_WM_MISSILE_DAMAGE_RATIO = "missile_damage_ratio";
    public static final String KEY_WM_MISSILE_BLAST_RADIUS = "missile_blast_radius";

    /**
     * With the default per-level rates, a player at mod level 10 gets 10 × 0.02 = 0.2 on both the
     * attack-speed and rotation-speed attributes.
     */
    public static final double DEFAULT_WM_FIRE_RATE_PER_LEVEL = 0.02;
    public static final double DEFAULT_WM_ROTATION_PER_LEVEL = 0.02;
    public static final double DEFAULT_WM_MISSILE_INTERVAL_TICKS = 80.0;
    public static final double DEFAULT_WM_MISSILE_BASE_PAIRS = 1.0;
    public static final double DEFAULT_WM_MISSILE_LEVELS_PER_PAIR = 4.0;
    public static final double DEFAULT_WM_MISSILE_MAX_PAIRS = 15.0;
    public static final double DEFAULT_WM_MISSILE_DAMAGE_RATIO = 1.0;
    public static final double DEFAULT_WM_MISSILE_BLAST_RADIUS = 2.2;

    // ── Dynamic attribute namespaces & keys ───────────────────────────────────
    private static final String NS_POINT_DEFENSE = "turret_point_defense";
    /**
     * Each variant writes its attributes under its own namespace, and a removal must use the same
     * namespace and key as the matching set call.
     */
    private static final String NS_WAR_MACHINE = "turret_war_machine";
    private static final String ATTR_PD_HEALTH_PERCENT = "construct_turret_point_defense_health_percent";
    private static final String ATTR_WM_ATTACK_SPEED_PERCENT = "construct_turret_war_machine_attack_speed_percent";
    private static final String ATTR_WM_ROTATION_SPEED_PERCENT = "construct_turret_war_machine_rotation_speed_percent";

    /**
     * The same constant sets both the scheduler interval and the regen step, so changing it
     * rescales the per-run amounts to keep the per-second rates.
     */
    private static final int POINT_DEFENSE_REGEN_INTERVAL_TICKS = 10;

    /** player UUID → variant flag bit-field (bit0 = war machine, bit1 = point defense) */
    private static final Map<UUID, Integer> PLAYER_VARIANT_FLAGS = new ConcurrentHashMap<>();

    static {
        // Registration runs once when the class is first loaded, and the regen task then runs
        // every 10 ticks for the life of the server.
        TickScheduler.register("turret_point_defense_regen", POINT_DEFENSE_REGEN_INTERVAL_TICKS,
                TurretVariantManager::tickPointDefenseNearbyRegen);
    }

    /**
     * All members are static, so instances are never needed.
     */
    private TurretVariantManager() {
    }

    // ── Attribute calculated → apply variant-driven turret bonuses ───────────

    @SubscribeEvent
    public static void onAttributesCalculated(PlayerAttributesCalculatedEvent event) {
        // The order matters: flags are detected, cached and pushed to existing turrets before the
        // attributes are applied.
        UUID playerUUID = event.getPlayerUUID();
        ServerPlayer player = event.getPlayer();
        // The server is taken from the player when one is attached, otherwise from
        // ServerLifecycleHooks, and may still be null there; detectVariantFlags and resolveValue
        // accept null.
        MinecraftServer server = player != null ? player.m_20194_() : ServerLifecycleHooks.getCurrentServer();
        int flags = detectVariantFlags(server, playerUUID);
        PLAYER_VARIANT_FLAGS.put(playerUUID, flags);
        syncExistingTurrets(playerUUID, flags);

        if (player != null) {
            applyTurretVariantBonuses(player, flags);
        } else {
            // With no player object, the attributes are still set by UUID alone, so an offline or
            // not-yet-loaded player keeps matching bonuses.
            applyDynamicAttributesForUuid(server, playerUUID, flags);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the entry makes getVariantFlags return 0 and hasCachedVariantFlags return false
        // until the next recalculation.
        PLAYER_VARIANT_FLAGS.remove(event.getEntity().m_20148_());
    }

    /** Recomputes the player's variant flags and reapplies the turret bonuses. */
    public static void applyTurretVariantBonuses(ServerPlayer player) {
        // Does the same work as the event handler, for callers that hold a ServerPlayer and need
        // the flags refreshed at once.
        UUID playerUUID = player.m_20148_();
        int flags = detectVariantFlags(player.m_20194_(), playerUUID);
        PLAYER_VARIANT_FLAGS.put(playerUUID, flags);
        syncExistingTurrets(playerUUID, flags);
        applyTurretVariantBonuses(player, flags);
    }

    private static void applyTurretVariantBonuses(ServerPlayer player, int flags) {
        applyDynamicAttributesForUuid(player.m_20194_(), player.m_20148_(), flags);
    }

    private static void applyDynamicAttributesForUuid(@Nullable MinecraftServer server, UUID playerUUID, int flags) {
        // A negative mod level is clamped to 0, and so is a negative per-level value below, so
        // neither attribute can go below 0; for example level 5 at 0.02 gives 0.1 health percent.
        int modLevel = Math.max(0, ModLevelManager.getModLevel(playerUUID));

        // The two variants are tested on their own, so a player may hold both, either or neither;
        // each one whose bit is clear has its attributes removed, which clears old bonuses after a
        // module is unequipped.
        if ((flags & TurretConstructEntity.VARIANT_POINT_DEFENSE) != 0) {
            double healthPerLevel = resolveValue(server, playerUUID, SET_POINT_DEFENSE,
                    KEY_PD_HEALTH_PER_LEVEL, DEFAULT_PD_HEALTH_PER_LEVEL);
            AttributeManager.setDynamicAttribute(playerUUID, NS_POINT_DEFENSE,
                    ATTR_PD_HEALTH_PERCENT, modLevel * Math.max(0.0, healthPerLevel));
        } else {
            AttributeManager.removeDynamicAttribute(playerUUID, NS_POINT_DEFENSE, ATTR_PD_HEALTH_PERCENT);
        }

        if ((flags & TurretConstructEntity.VARIANT_WAR_MACHINE) != 0) {
            double fireRatePerLevel = resolveValue(server, playerUUID, SET_WAR_MACHINE,
                    KEY_WM_FIRE_RATE_PER_LEVEL, DEFAULT_WM_FIRE_RATE_PER_LEVEL);
            double rotationPerLevel = resolveValue(server, playerUUID, SET_WAR_MACHINE,
                    KEY_WM_ROTATION_PER_LEVEL, DEFAULT_WM_ROTATION_PER_LEVEL);
            AttributeManager.setDynamicAttribute(playerUUID, NS_WAR_MACHINE,
                    ATTR_WM_ATTACK_SPEED_PERCENT, modLevel * Math.max(0.0, fireRatePerLevel));
            AttributeManager.setDynamicAttribute(playerUUID, NS_WAR_MACHINE,
                    ATTR_WM_ROTATION_SPEED_PERCENT, modLevel * Math.max(0.0, rotationPerLevel));
        } else {
            AttributeManager.removeDynamicAttribute(playerUUID, NS_WAR_MACHINE, ATTR_WM_ATTACK_SPEED_PERCENT);
            AttributeManager.removeDynamicAttribute(playerUUID, NS_WAR_MACHINE, ATTR_WM_ROTATION_SPEED_PERCENT);
        }
    }

    // ── Detect which turret-module variants are equipped ─────────────────────

    private static int detectVariantFlags(@Nullable MinecraftServer server, UUID playerUUID) {
        // The flags are rebuilt from zero on every call, so a module that has been removed leaves
        // no bit behind.
        int flags = 0;
        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            // Stacks for which m_41619_ returns true, and stacks that DisableSystem reports as
            // disabled for this player, add no flags.
            if (stack.m_41619_() || DisableSystem.isItemDisabled(playerUUID, stack)) {
                continue;
            }
            Item item = stack.m_41720_();
            String itemId = ForgeRegistries.ITEMS.getKey(item).toString();
            // An item counts through the Config item list or through DefsManager mechanic-set
            // membership; the DefsManager check is skipped when server is null, so then only
            // Config-listed items are detected.
            if (Config.isTurretWarMachineModuleItem(item)
                    || (server != null
                    && DefsManager.getEffectiveSpecialMechanicSets(itemId).contains(SET_WAR_MACHINE))) {
                flags |= TurretConstructEntity.VARIANT_WAR_MACHINE;
            }
            // This test is not an else branch, so one item can set both variant bits.
            if (Config.isTurretPointDefenseModuleItem(item)
                    || (server != null
                    && DefsManager.getEffectiveSpecialMechanicSets(itemId).contains(SET_POINT_DEFENSE))) {
                flags |= TurretConstructEntity.VARIANT_POINT_DEFENSE;
            }
        }
        return flags;
    }

    /**
     * Propagates the given variant flags to all currently active AND portable turret entities
     * owned by the given player.
     */
    private static void syncExistingTurrets(UUID playerUUID, int flags) {
        // Only entities that are TurretConstructEntity instances and pass m_6084_ are updated; a
        // null or empty map skips straight to the portable turrets.
        Map<UUID, Entity> active = ConstructManager.getInstance()
                .getActiveConstructEntities(playerUUID, "turret");
        if (active != null && !active.isEmpty()) {
            for (Entity entity : active.values()) {
                if (entity instanceof TurretConstructEntity turret && turret.m_6084_()) {
                    turret.setVariantFlags(flags);
                }
            }
        }
        // Portable turrets always receive the same flags, even when there are no active
        // constructs.
        PortableTurretManager.syncVariantFlags(playerUUID, flags);
    }

    // ── Queries ───────────────────────────────────────────────────────────────

    /** Returns the cached variant flags for the player (0 if unknown). */
    public static int getVariantFlags(UUID playerUUID) {
        // Returns 0 both for a player with no modules and for a player not yet cached;
        // hasCachedVariantFlags tells the two apart.
        return PLAYER_VARIANT_FLAGS.getOrDefault(playerUUID, 0);
    }

    public static boolean hasCachedVariantFlags(UUID playerUUID) {
        return PLAYER_VARIANT_FLAGS.containsKey(playerUUID);
    }

    public static boolean hasPointDefense(UUID playerUUID) {
        return (getVariantFlags(playerUUID) & TurretConstructEntity.VARIANT_POINT_DEFENSE) != 0;
    }

    public static boolean hasWarMachine(UUID playerUUID) {
        return (getVariantFlags(playerUUID) & TurretConstructEntity.VARIANT_WAR_MACHINE) != 0;
    }

    // ── Point-defense: nearby player regen while near an owned PD turret ──────

    private static void tickPointDefenseNearbyRegen() {
        // With no running server the tick does nothing.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        // The 10-tick interval at 20 ticks per second gives a step of 0.5, so the default 0.6 per
        // second adds 0.3 per run.
        double stepSeconds = POINT_DEFENSE_REGEN_INTERVAL_TICKS / 20.0;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Players failing m_6084_ or returning true from m_5833_ get no regen.
            if (!player.m_6084_() || player.m_5833_()) {
                continue;
            }
            UUID playerUUID = player.m_20148_();
            // The cached flags are used, not a rescan, so a player who has never had attributes
            // calculated is skipped.
            if (!hasPointDefense(playerUUID)) {
                continue;
            }
            // A negative configured radius is clamped to 0, and a zero radius then disables the
            // heal for this player.
            double radius = Math.max(0.0, resolveValue(server, playerUUID, SET_POINT_DEFENSE,
                    KEY_PD_HEAL_RADIUS, DEFAULT_PD_HEAL_RADIUS));
            if (radius <= 0.0 || !isNearOwnPointDefenseTurret(player, radius)) {
                continue;
            }

            double healthRegen = Math.max(0.0, resolveValue(server, playerUUID, SET_POINT_DEFENSE,
                    KEY_PD_HEALTH_REGEN, DEFAULT_PD_HEALTH_REGEN)) * stepSeconds;
            if (healthRegen > 0.0) {
                double cap = PlayerHealthManager.getPlayerHealthCap(player);
                // Healing happens only when the current value from m_21223_ is above zero and
                // below the cap from PlayerHealthManager, and the amount is capped so it never
                // passes it; at cap 20 and value 19.8, a 0.3 step heals 0.2.
                if (player.m_21223_() > 0f && player.m_21223_() < cap) {
                    float heal = (float) Math.min(healthRegen, cap - player.m_21223_());
                    if (heal > 0f) {
                        player.m_5634_(heal);
                    }
                }
            }

            double shieldRegen = Math.max(0.0, resolveValue(server, playerUUID, SET_POINT_DEFENSE,
                    KEY_PD_SHIELD_REGEN, DEFAULT_PD_SHIELD_REGEN)) * stepSeconds;
            // Shield regen is independent of the heal above and is added only to players whose max
            // shield is above zero.
            if (shieldRegen > 0.0 && ShieldManager.getMaxShield(playerUUID) > 0.0) {
                ShieldManager.addShield(playerUUID, shieldRegen);
            }
        }
    }

    private static boolean isNearOwnPointDefenseTurret(ServerPlayer player, double radius) {
        // Comparing the squared distance from m_20280_ against the squared radius avoids a square
        // root; radius 5 compares against 25.
        double radiusSqr = radius * radius;
        Map<UUID, Entity> active = ConstructManager.getInstance()
                .getActiveConstructEntities(player.m_20148_(), "turret");
        if (active != null && !active.isEmpty()) {
            for (Entity entity : active.values()) {
                // Active construct turrets must pass m_6084_, fail m_21224_, carry the
                // point-defense flag and share the player's level before the distance is checked.
                if (entity instanceof TurretConstructEntity turret
                        && turret.m_6084_()
                        && !turret.m_21224_()
                        && turret.hasPointDefense()
                        && turret.m_9236_() == player.m_9236_()
                        && turret.m_20280_(player) <= radiusSqr) {
                    return true;
                }
            }
        }
        // Portable turrets are checked after active ones and return on the first match, with only
        // the variant, level and distance tests applied here.
        for (TurretConstructEntity turret : PortableTurretManager.getLivePortableTurrets(player.m_20148_())) {
            if (turret.hasPointDefense()
                    && turret.m_9236_() == player.m_9236_()
                    && turret.m_20280_(player) <= radiusSqr) {
                return true;
            }
        }
        return false;
    }

    // ── Point-defense: shield bonuses while protected by the owner's shield ──────

    /**
     * Returns the shield power multiplier for a point-defense turret protected by its owner's shield,
     * or 1.0 otherwise.
     */
    public static double getPointDefenseShieldPowerMultiplier(@Nullable LivingEntity anchor) {
        // Gives 1.0 unless the anchor is a point-defense turret passing m_6084_, with a non-null
        // owner from m_21805_, that ShieldTransferManager reports as protected by that owner.
        if (!(anchor instanceof TurretConstructEntity turret) || !turret.m_6084_() || !turret.hasPointDefense()) {
            return 1.0;
        }
        UUID ownerUUID = turret.m_21805_();
        if (ownerUUID == null) {
            return 1.0;
        }
        boolean protectedByShield = ShieldTransferManager.isEntityProtected(ownerUUID, turret.m_20148_());
        if (!protectedByShield) {
            return 1.0;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The bonus is resolved against the owner's UUID, not the turret's, so it follows the
        // owner's mechanic values.
        double bonus = resolveValue(server, ownerUUID, SET_POINT_DEFENSE,
                KEY_PD_SHIELD_POWER_BONUS, DEFAULT_PD_SHIELD_POWER_BONUS);
        // Both condition flags are passed as true because the checks above have already held;
        // TurretAimMath turns the bonus into the multiplier.
        return TurretAimMath.computePointDefenseShieldMultiplier(true, true, bonus);
    }

    /**
     * Returns the shield radius multiplier for a point-defense turret protected by its owner's shield,
     * or 1.0 otherwise.
     */
    public static double getPointDefenseShieldRadiusMultiplier(@Nullable LivingEntity anchor) {
        // Uses the same guard chain as the power multiplier, so both give 1.0 in exactly the same
        // cases.
        if (!(anchor instanceof TurretConstructEntity turret) || !turret.m_6084_() || !turret.hasPointDefense()) {
            return 1.0;
        }
        UUID ownerUUID = turret.m_21805_();
        if (ownerUUID == null) {
            return 1.0;
        }
        boolean protectedByShield = ShieldTransferManager.isEntityProtected(ownerUUID, turret.m_20148_());
        if (!protectedByShield) {
            return 1.0;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Differs from the power multiplier only in the key resolved, so the two bonuses can be
        // tuned apart.
        double bonus = resolveValue(server, ownerUUID, SET_POINT_DEFENSE,
                KEY_PD_SHIELD_RADIUS_BONUS, DEFAULT_PD_SHIELD_RADIUS_BONUS);
        return TurretAimMath.computePointDefenseShieldMultiplier(true, true, bonus);
    }

    // ── War-machine: missile system ───────────────────────────────────────────

    public static int getMissileIntervalTicks(@Nullable MinecraftServer server, UUID playerUUID) {
        // The value is rounded and floored at 10 ticks; a resolved 7.4 rounds to 7 and is raised
        // to 10, while the default gives 80.
        return Math.max(10, (int) Math.round(resolveValue(server, playerUUID, SET_WAR_MACHINE,
                KEY_WM_MISSILE_INTERVAL_TICKS, DEFAULT_WM_MISSILE_INTERVAL_TICKS)));
    }

    public static int getMissileBasePairs(@Nullable MinecraftServer server, UUID playerUUID) {
        // Rounded and floored at 0, so a negative configured value yields no base pairs.
        return Math.max(0, (int) Math.round(resolveValue(server, playerUUID, SET_WAR_MACHINE,
                KEY_WM_MISSILE_BASE_PAIRS, DEFAULT_WM_MISSILE_BASE_PAIRS)));
    }

    public static int getMissileLevelsPerPair(@Nullable MinecraftServer server, UUID playerUUID) {
        // Floored at 1, so a configured 0 or 0.4 becomes 1 level per pair.
        return Math.max(1, (int) Math.round(resolveValue(server, playerUUID, SET_WAR_MACHINE,
                KEY_WM_MISSILE_LEVELS_PER_PAIR, DEFAULT_WM_MISSILE_LEVELS_PER_PAIR)));
    }

    public static int getMissileMaxPairs(@Nullable MinecraftServer server, UUID playerUUID) {
        // Floored at 1, so the cap always allows at least one pair.
        return Math.max(1, (int) Math.round(resolveValue(server, playerUUID, SET_WAR_MACHINE,
                KEY_WM_MISSILE_MAX_PAIRS, DEFAULT_WM_MISSILE_MAX_PAIRS)));
    }

    /**
     * Missile damage ratio, never below 0.
     */
    public static double getMissileDamageRatio(@Nullable MinecraftServer server, UUID playerUUID) {
        return Math.max(0.0, resolveValue(server, playerUUID, SET_WAR_MACHINE,
                KEY_WM_MISSILE_DAMAGE_RATIO, DEFAULT_WM_MISSILE_DAMAGE_RATIO));
    }

    public static double getMissileBlastRadius(@Nullable MinecraftServer server, UUID playerUUID) {
        // Floored at 0.5, so a zero or negative configured radius still gives a blast of 0.5.
        return Math.max(0.5, resolveValue(server, playerUUID, SET_WAR_MACHINE,
                KEY_WM_MISSILE_BLAST_RADIUS, DEFAULT_WM_MISSILE_BLAST_RADIUS));
    }

    private static double resolveValue(@Nullable MinecraftServer server, UUID playerUUID,
                                       String mechanicSet, String key, double fallback) {
        // The fallback is chosen in two layers: MechanicValueDefs supplies the registered default
        // for this set and key, given the class constant as its own fallback, and DefsManager
        // resolves the player-specific value on top of that.
        return DefsManager.resolveMechanicValue(server, playerUUID, mechanicSet, key,
                MechanicValueDefs.defaultValueOf(mechanicSet, key, fallback));
    }

    public static void clearAll() {
        // Empties the whole cache, so every player reads 0 flags until their attributes are
        // recalculated or applyTurretVariantBonuses runs.
        PLAYER_VARIANT_FLAGS.clear();
    }
}
