/*
 * Lets a player's turrets shoot down hostile projectiles while that player has an equipped item
 * that enables the counter-artillery mechanic. Attribute recalculation stores per-player tuning in
 * PLAYER_PARAMS. The public queries acquirePriorityProjectileTarget and
 * isStillValidPriorityProjectile pick targets, and tryInterceptOnBulletPath tests each moving
 * turret bullet. A hit adds to a per-projectile record in INTERCEPTED_PROJECTILES, keyed by entity
 * id, which either removes the projectile or lowers its damage and render scale. The hurt and
 * explosion handlers read that record to scale or cancel what the weakened projectile later does,
 * and leave-level, logout and a timed sweep discard stale entries.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.TickScheduler;
import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.defs.MechanicValueDefs;
import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.HostileTargetManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneBullet;
import com.jaltefen.gy_trinket.core.shield.DisableSystem;
import com.jaltefen.gy_trinket.core.shield.type.ReflectShieldType;
import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;
import com.jaltefen.gy_trinket.network.NetworkHandler;
import com.jaltefen.gy_trinket.network.packet.ProjectileScaleMessage;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "valtenex")
public final class TurretCounterArtilleryManager {

    public static final String MECHANIC_SET = "turret_counter_artillery_items";

    /**
     * Keys looked up within MECHANIC_SET through resolveValue; each has a matching DEFAULT_
     * constant passed as the fallback.
     */
    public static final String KEY_INTERCEPT_EFFICIENCY = "intercept_efficiency";
    public static final String KEY_FALLBACK_PROJECTILE_DAMAGE = "fallback_projectile_damage";
    public static final String KEY_INTERCEPT_HITBOX_INFLATE = "intercept_hitbox_inflate";
    public static final String KEY_INTERCEPT_PRIORITY_RANGE = "intercept_priority_range";

    public static final double DEFAULT_INTERCEPT_EFFICIENCY = 3.0;
    public static final double DEFAULT_FALLBACK_PROJECTILE_DAMAGE = 2.0;
    public static final double DEFAULT_INTERCEPT_HITBOX_INFLATE = 0.45;
    public static final double DEFAULT_INTERCEPT_PRIORITY_RANGE = 16.0;

    /**
     * Lower bound handed to computeCounterArtilleryIntercept for the render scale of a weakened
     * projectile.
     */
    private static final float MIN_RENDER_SCALE = 0.35F;

    /**
     * Per-player tuning, already raised to its floors when built in onAttributesCalculated.
     */
    private record CounterArtilleryParams(
            double efficiency,
            double fallbackDamage,
            double hitboxInflate,
            double priorityRange
    ) {
    }

    /**
     * Keyed by player UUID; an entry exists only while that player has an enabling item, and its
     * presence is what hasCounterArtillery tests.
     */
    private static final Map<UUID, CounterArtilleryParams> PLAYER_PARAMS = new ConcurrentHashMap<>();
    /**
     * Keyed by projectile entity id; entries are dropped on destruction, leaving a server level, a
     * canceled hurt, or after 15 seconds without a hit.
     */
    private static final Map<Integer, ProjectileInterceptState> INTERCEPTED_PROJECTILES = new ConcurrentHashMap<>();
    /**
     * Holds one lookup result per projectile class, including the empty result, so the reflective
     * search runs once per class.
     */
    private static final Map<Class<?>, Optional<DamageAccessor>> REFLECTION_CACHE = new ConcurrentHashMap<>();

    static {
        // Periodic sweep drops intercept records untouched for more than 15 seconds, covering
        // entries that the other removal paths never reached.
        TickScheduler.register("turret_counter_artillery_cleanup", 100, () -> {
            long now = System.currentTimeMillis();
            INTERCEPTED_PROJECTILES.entrySet().removeIf(e -> now - e.getValue().lastTouchMillis > 15000L);
        });
    }

    /**
     * Damage bookkeeping for one projectile across every turret hit: initialDamage is fixed at the
     * first hit, accumulatedReduction grows with each hit, and remainingRatio and
     * lastSentRenderScale keep the latest outcome for the event handlers and packet throttling.
     */
    private static final class ProjectileInterceptState {
        final float initialDamage;
        final double originalArrowBaseDamage;
        /**
         * True only for arrows, whose base damage is rewritten directly instead of being scaled in
         * the hurt event.
         */
        final boolean arrowBaseDamageManaged;
        float accumulatedReduction;
        float remainingRatio = 1.0F;
        float lastSentRenderScale = 1.0F;
        int hitCount = 0;
        long lastTouchMillis;

        ProjectileInterceptState(float initialDamage, double originalArrowBaseDamage, boolean arrowBaseDamageManaged) {
            this.initialDamage = initialDamage;
            this.originalArrowBaseDamage = originalArrowBaseDamage;
            this.arrowBaseDamageManaged = arrowBaseDamageManaged;
            this.lastTouchMillis = System.currentTimeMillis();
        }
    }

    /**
     * Reads a damage-like number from a projectile of one cached class; it may throw, which the
     * caller treats as no value.
     */
    @FunctionalInterface
    private interface DamageAccessor {
        double read(Projectile projectile) throws Exception;
    }

    private TurretCounterArtilleryManager() {}

    /**
     * Rebuilds this player's parameters on every attribute recalculation. The module turns on when
     * any equipped, enabled stack is either a configured module item or an item whose effective
     * mechanic sets include MECHANIC_SET; the set lookup is only tried when a server is known.
     * Each value is raised to a floor, so a configured efficiency of 0 becomes 0.05 and a priority
     * range of 2 becomes 4.
     */
    @SubscribeEvent
    public static void onAttributesCalculated(PlayerAttributesCalculatedEvent event) {
        UUID playerUUID = event.getPlayerUUID();
        // Falls back to the current server when the event carries no player object.
        MinecraftServer server = event.getPlayer() != null ? event.getPlayer().m_20194_() : ServerLifecycleHooks.getCurrentServer();
        boolean enabled = false;

        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            if (stack.m_41619_() || DisableSystem.isItemDisabled(playerUUID, stack)) continue;
            Item item = stack.m_41720_();
            String itemId = ForgeRegistries.ITEMS.getKey(item).toString();
            if (Config.isTurretCounterArtilleryModuleItem(item)
                    || (server != null && DefsManager.getEffectiveSpecialMechanicSets(itemId).contains(MECHANIC_SET))) {
                enabled = true;
                // One enabling item is enough; further items do not change the parameters.
                break;
            }
        }

        if (enabled) {
            double efficiency = Math.max(0.05, resolveValue(server, playerUUID, KEY_INTERCEPT_EFFICIENCY, DEFAULT_INTERCEPT_EFFICIENCY));
            double fallbackDamage = Math.max(0.5, resolveValue(server, playerUUID, KEY_FALLBACK_PROJECTILE_DAMAGE, DEFAULT_FALLBACK_PROJECTILE_DAMAGE));
            double hitboxInflate = Math.max(0.15, resolveValue(server, playerUUID, KEY_INTERCEPT_HITBOX_INFLATE, DEFAULT_INTERCEPT_HITBOX_INFLATE));
            double priorityRange = Math.max(4.0, resolveValue(server, playerUUID, KEY_INTERCEPT_PRIORITY_RANGE, DEFAULT_INTERCEPT_PRIORITY_RANGE));
            PLAYER_PARAMS.put(playerUUID, new CounterArtilleryParams(efficiency, fallbackDamage, hitboxInflate, priorityRange));
        } else {
            // Without an enabling item the entry is removed, which turns off all interception for
            // this player's turrets.
            PLAYER_PARAMS.remove(playerUUID);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PLAYER_PARAMS.remove(event.getEntity().m_20148_());
    }

    /**
     * Only departures from a non-client level clear records, so a reused entity id cannot inherit
     * old reductions.
     */
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (!event.getLevel().m_5776_()) {
            INTERCEPTED_PROJECTILES.remove(event.getEntity().m_19879_());
        }
    }

    public static boolean hasCounterArtillery(@Nullable UUID playerUUID) {
        return playerUUID != null && PLAYER_PARAMS.containsKey(playerUUID);
    }

    /**
     * Decides whether a projectile may be targeted or intercepted. It rejects dead or removed
     * projectiles, drone bullets, turret missiles, reflected projectiles, arrows on the ground,
     * and projectiles nearly at rest after their first five ticks. With an owner, shots from this
     * turret, the owner or the owner's constructs are friendly; a living shooter counts only if
     * HostileTargetManager says it should attack the owner, and a non-living shooter counts as
     * hostile. Without an owner, only projectiles fired by players are spared.
     */
    public static boolean isInterceptableEnemyProjectile(Projectile projectile, TurretConstructEntity turret, @Nullable Player ownerPlayer) {
        if (projectile == null || !projectile.m_6084_() || projectile.m_213877_()) return false;
        if (projectile instanceof DroneBullet || projectile instanceof TurretMissileEntity) return false;
        if (ReflectShieldType.isReflectedProjectileEntity(projectile)) return false;
        if (projectile instanceof AbstractArrow arrow && arrow.m_20096_()) return false;
        // A squared speed under 1e-4 means under 0.01 blocks per tick; a new projectile gets five
        // ticks before this test applies.
        if (projectile.m_20184_().m_82556_() < 1e-4 && projectile.f_19797_ > 5) return false;

        Entity shooter = projectile.m_19749_();
        if (shooter == turret) return false;
        if (ownerPlayer != null) {
            if (shooter == ownerPlayer) return false;
            if (shooter instanceof AbstractConstructEntity construct && ownerPlayer.m_20148_().equals(construct.m_21805_())) return false;
            if (shooter instanceof LivingEntity livingShooter) {
                return HostileTargetManager.shouldAttackPlayer(livingShooter, ownerPlayer);
            }
            return true;
        }
        return shooter == null || !(shooter instanceof Player);
    }

    /**
     * Tests a turret bullet moving from currentPos to nextPos. Projectiles are gathered from a box
     * around that segment, and the segment is clipped against each one's box inflated by
     * hitboxInflate; the first one reached is kept. On a hit the bullet's damage goes to that
     * projectile and the bullet is removed, and true tells the caller the bullet is spent. Only
     * bullets fired by a turret whose owner has parameters take part.
     */
    public static boolean tryInterceptOnBulletPath(DroneBullet bullet, Vec3 currentPos, Vec3 nextPos) {
        if (!(bullet.m_19749_() instanceof TurretConstructEntity turret)) return false;
        UUID ownerUUID = turret.m_21805_();
        CounterArtilleryParams params = ownerUUID != null ? PLAYER_PARAMS.get(ownerUUID) : null;
        if (params == null) return false;

        Player ownerPlayer = turret.m_269323_() instanceof Player p ? p : null;
        double inflate = params.hitboxInflate();
        // The extra 0.35 makes the broad query wider than the per-projectile boxes tested below,
        // so the query does not drop a projectile the clip test could reach.
        AABB sweepBox = new AABB(currentPos, nextPos).m_82400_(inflate + 0.35);
        List<Projectile> candidates = bullet.m_9236_().m_6443_(Projectile.class, sweepBox,
                candidate -> isInterceptableEnemyProjectile(candidate, turret, ownerPlayer));
        if (candidates.isEmpty()) return false;

        Projectile closest = null;
        Vec3 closestHitPos = null;
        double closestDistSqr = Double.MAX_VALUE;

        for (Projectile proj : candidates) {
            AABB box = proj.m_20191_().m_82400_(inflate);
            // A bullet that starts inside the inflated box counts as hitting at its current
            // position, at distance zero, which wins the nearest test.
            Optional<Vec3> clip = box.m_82390_(currentPos) ? Optional.of(currentPos) : box.m_82371_(currentPos, nextPos);
            if (clip.isEmpty()) continue;
            double d = currentPos.m_82557_(clip.get());
            if (d < closestDistSqr) {
                closestDistSqr = d;
                closest = proj;
                closestHitPos = clip.get();
            }
        }

        if (closest == null) return false;

        applyInterceptHit(closest, bullet.getDamage(), params, closestHitPos);
        bullet.m_146870_();
        return true;
    }

    /**
     * Rechecks an earlier pick with the rules acquirePriorityProjectileTarget uses: the owner
     * still has parameters, the projectile is still interceptable, it lies within the smaller of
     * attackRange and priorityRange of the pivot and inside the pitch limit, and it is moving
     * toward the owner or the turret or is within 6 blocks of the owner's center (36 is 6
     * squared).
     */
    public static boolean isStillValidPriorityProjectile(@Nullable Projectile proj, TurretConstructEntity turret, LivingEntity owner, Vec3 pivot, float attackRange) {
        if (proj == null) return false;
        UUID ownerUUID = turret.m_21805_();
        CounterArtilleryParams params = ownerUUID != null ? PLAYER_PARAMS.get(ownerUUID) : null;
        if (params == null) return false;
        Player ownerPlayer = owner instanceof Player p ? p : null;
        if (!isInterceptableEnemyProjectile(proj, turret, ownerPlayer)) return false;

        double priorityRange = Math.min(attackRange, params.priorityRange());
        Vec3 pos = proj.m_20182_();
        if (pivot.m_82557_(pos) > priorityRange * priorityRange) return false;
        if (!TurretAimMath.isWithinPitchLimit(pivot, pos)) return false;

        // Aims at the owner's mid-height rather than the feet.
        Vec3 ownerCenter = owner.m_20182_().m_82520_(0, owner.m_20206_() * 0.5, 0);
        Vec3 vel = proj.m_20184_();
        // A positive dot product between the velocity and the direction to the target means the
        // projectile is closing in on that target.
        boolean approachingOwner = vel.m_82526_(ownerCenter.m_82546_(pos)) > 0;
        boolean approachingTurret = vel.m_82526_(pivot.m_82546_(pos)) > 0;
        return approachingOwner || approachingTurret || ownerCenter.m_82557_(pos) <= 36.0;
    }

    @Nullable
    public static Projectile acquirePriorityProjectileTarget(TurretConstructEntity turret, LivingEntity owner, Vec3 pivot, float attackRange) {
        UUID ownerUUID = turret.m_21805_();
        CounterArtilleryParams params = ownerUUID != null ? PLAYER_PARAMS.get(ownerUUID) : null;
        if (params == null) return null;

        // Effective range never exceeds the turret's own attackRange: with range 24 and
        // priorityRange 16 the search uses 16.
        double priorityRange = Math.min(attackRange, params.priorityRange());
        Player ownerPlayer = owner instanceof Player p ? p : null;
        AABB searchBox = new AABB(
                pivot.f_82479_ - priorityRange, pivot.f_82480_ - priorityRange, pivot.f_82481_ - priorityRange,
                pivot.f_82479_ + priorityRange, pivot.f_82480_ + priorityRange, pivot.f_82481_ + priorityRange);

        List<Projectile> candidates = turret.m_9236_().m_6443_(Projectile.class, searchBox,
                candidate -> isInterceptableEnemyProjectile(candidate, turret, ownerPlayer));
        if (candidates.isEmpty()) return null;

        Projectile best = null;
        double bestScore = Double.MAX_VALUE;
        Vec3 ownerCenter = owner.m_20182_().m_82520_(0, owner.m_20206_() * 0.5, 0);

        for (Projectile proj : candidates) {
            Vec3 pos = proj.m_20182_();
            double distToTurretSqr = pivot.m_82557_(pos);
            if (distToTurretSqr > priorityRange * priorityRange) continue;
            if (!TurretAimMath.isWithinPitchLimit(pivot, pos)) continue;

            Vec3 vel = proj.m_20184_();
            boolean approachingOwner = vel.m_82526_(ownerCenter.m_82546_(pos)) > 0;
            boolean approachingTurret = vel.m_82526_(pivot.m_82546_(pos)) > 0;
            double distToOwner = ownerCenter.m_82554_(pos);

            if (!approachingOwner && !approachingTurret && distToOwner > 6.0) continue;

            double score = Math.min(distToOwner, Math.sqrt(distToTurretSqr));
            if (approachingOwner) score *= 0.65;
            if (score < bestScore) {
                bestScore = score;
                best = proj;
            }
        }
        return best;
    }

    /**
     * Applies one bullet hit. The reduction is bullet damage times efficiency, at least 0.05, so
     * damage 2 at efficiency 3 takes off 6. The first hit creates the record with an estimated
     * initialDamage and, for arrows, the current base damage. Each hit adds to the total and asks
     * computeCounterArtilleryIntercept whether the projectile is destroyed. If it survives, an
     * arrow's base damage is scaled to the remaining ratio and clients tracking it get the new
     * render scale.
     */
    private static void applyInterceptHit(Projectile targetProj, float bulletDamage, CounterArtilleryParams params, Vec3 hitPos) {
        float reduction = (float) Math.max(0.05, bulletDamage * params.efficiency());
        ProjectileInterceptState state = INTERCEPTED_PROJECTILES.computeIfAbsent(targetProj.m_19879_(), id -> {
            float initialDamage = resolveProjectileInitialDamage(targetProj, (float) params.fallbackDamage());
            if (targetProj instanceof AbstractArrow arrow) {
                // The base damage is captured once, so each rescale starts from the value before
                // any intercept and repeated hits do not compound.
                return new ProjectileInterceptState(initialDamage, arrow.m_36789_(), true);
            }
            return new ProjectileInterceptState(initialDamage, 0.0, false);
        });

        state.accumulatedReduction += reduction;
        state.hitCount += 1;
        state.lastTouchMillis = System.currentTimeMillis();

        TurretAimMath.InterceptOutcome outcome = TurretAimMath.computeCounterArtilleryIntercept(
                state.initialDamage,
                state.accumulatedReduction,
                MIN_RENDER_SCALE);
        state.remainingRatio = outcome.remainingRatio();

        Level level = targetProj.m_9236_();
        if (outcome.destroyed()) {
            // The record goes before the projectile is discarded, so no later event finds it.
            INTERCEPTED_PROJECTILES.remove(targetProj.m_19879_());
            targetProj.m_146870_();
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123797_, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 8, 0.15, 0.15, 0.15, 0.12);
                serverLevel.m_8767_(ParticleTypes.f_123759_, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 3, 0.08, 0.08, 0.08, 0.03);
                serverLevel.m_6263_(null, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, SoundEvents.f_12346_, SoundSource.NEUTRAL, 0.35F, 1.65F);
            }
            return;
        }

        if (state.arrowBaseDamageManaged && targetProj instanceof AbstractArrow arrow) {
            arrow.m_36781_(Math.max(0.0, state.originalArrowBaseDamage * outcome.remainingRatio()));
        }

        // A packet goes out only when the scale moves by more than 0.01, which keeps small
        // repeated hits from flooding tracking clients.
        if (Math.abs(outcome.renderScale() - state.lastSentRenderScale) > 0.01F) {
            state.lastSentRenderScale = outcome.renderScale();
            NetworkHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> targetProj),
                    new ProjectileScaleMessage(targetProj.m_19879_(), outcome.renderScale()));
        }

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175830_, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_, 4, 0.08, 0.08, 0.08, 0.06);
        }
    }

    /**
     * Estimates what a projectile would deal before any reduction. Arrows go through
     * computeArrowExpectedDamage with their base damage, speed and one further arrow property;
     * several vanilla types get fixed figures; dragon fireballs and potions use the fallback; any
     * other type tries reflection and keeps the result only above 0.05.
     */
    private static float resolveProjectileInitialDamage(Projectile projectile, float fallback) {
        if (projectile instanceof AbstractArrow arrow) {
            return TurretAimMath.computeArrowExpectedDamage(
                    arrow.m_36789_(),
                    arrow.m_20184_().m_82553_(),
                    arrow.m_36792_());
        }
        if (projectile instanceof WitherSkull) return 8.0F;
        if (projectile instanceof LargeFireball) return 6.0F;
        if (projectile instanceof SmallFireball) return 5.0F;
        if (projectile instanceof ShulkerBullet) return 4.0F;
        if (projectile instanceof LlamaSpit) return 1.0F;
        if (projectile instanceof DragonFireball || projectile instanceof ThrownPotion) return fallback;

        float reflected = readDamageViaReflection(projectile);
        if (reflected > 0.05F) return reflected;
        return fallback;
    }

    /**
     * Returns -1 when the class has no accessor, the read throws, or the value is not finite, is
     * at most 0.05, or is at least 100000; callers treat any non-positive result as no value.
     */
    private static float readDamageViaReflection(Projectile projectile) {
        Optional<DamageAccessor> accessor = REFLECTION_CACHE.computeIfAbsent(projectile.getClass(), TurretCounterArtilleryManager::findDamageAccessor);
        if (accessor.isEmpty()) return -1.0F;
        try {
            double value = accessor.get().read(projectile);
            if (!Double.isFinite(value) || value <= 0.05 || value >= 100_000.0) return -1.0F;
            return (float) value;
        } catch (Throwable ignored) {
            return -1.0F;
        }
    }

    /**
     * Looks for a damage value on a class. It first tries a public no-argument method from a fixed
     * name list with a numeric return type, then a declared numeric field from a second list,
     * walking up superclasses but stopping before Entity. The first match wins, and a failed
     * lookup for one name simply moves on to the next.
     */
    private static Optional<DamageAccessor> findDamageAccessor(Class<?> cls) {
        String[] methodNames = new String[]{"getDamage", "getBaseDamage", "getAttackDamage", "damage"};
        for (String name : methodNames) {
            try {
                Method m = cls.getMethod(name);
                Class<?> ret = m.getReturnType();
                if (ret != Float.TYPE && ret != Double.TYPE && ret != Integer.TYPE && !Number.class.isAssignableFrom(ret)) continue;
                m.setAccessible(true);
                return Optional.of(projectile -> ((Number) m.invoke(projectile)).doubleValue());
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable ignored) {
            }
        }

        String[] fieldNames = new String[]{"damage", "baseDamage", "attackDamage", "projectileDamage", "dmg"};
        // Stopping at Entity limits the field scan to classes below it.
        for (Class<?> cur = cls; cur != null && cur != Entity.class && cur != Object.class; cur = cur.getSuperclass()) {
            for (String name : fieldNames) {
                try {
                    Field f = cur.getDeclaredField(name);
                    Class<?> type = f.getType();
                    if (type != Float.TYPE && type != Double.TYPE && type != Integer.TYPE && !Number.class.isAssignableFrom(type)) continue;
                    f.setAccessible(true);
                    return Optional.of(projectile -> ((Number) f.get(projectile)).doubleValue());
                } catch (NoSuchFieldException ignored) {
                } catch (Throwable ignored) {
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Runs at highest priority, so later listeners see the reduced amount. Arrows are skipped
     * because their base damage already carries the reduction. For other projectiles the damage
     * becomes the smaller of subtracting the total reduction and multiplying by the remaining
     * ratio: 8 damage with reduction 6 and ratio 0.4 gives min(2, 3.2) = 2. A result of 0.01 or
     * less cancels the hit, removes a living projectile and drops its record.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingIncomingDamageHighest(LivingHurtEvent event) {
        Entity direct = event.getSource().m_7640_();
        ProjectileInterceptState state = direct != null ? INTERCEPTED_PROJECTILES.get(direct.m_19879_()) : null;
        if (state == null) return;

        if (state.arrowBaseDamageManaged) {
            return;
        }

        float originalDamage = event.getAmount();
        if (originalDamage <= 0.0F) return;

        float bySub = Math.max(0.0F, originalDamage - state.accumulatedReduction);
        float byRatio = originalDamage * state.remainingRatio;
        float finalDamage = Math.min(bySub, byRatio);
        if (finalDamage <= 0.01F) {
            event.setCanceled(true);
            if (direct.m_6084_()) direct.m_146870_();
            INTERCEPTED_PROJECTILES.remove(direct.m_19879_());
        } else {
            event.setAmount(finalDamage);
        }
    }

    /**
     * Cancels an explosion caused by a tracked projectile whose remaining ratio has fallen to 0.01
     * or less; a partly weakened projectile still explodes normally.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionStart(ExplosionEvent.Start event) {
        Entity direct = event.getExplosion().m_253049_();
        if (direct != null) {
            ProjectileInterceptState state = INTERCEPTED_PROJECTILES.get(direct.m_19879_());
            if (state != null && state.remainingRatio <= 0.01F) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * The given default passes through MechanicValueDefs.defaultValueOf before DefsManager
     * resolves this player's value for the key.
     */
    private static double resolveValue(@Nullable MinecraftServer server, UUID playerUUID, String key, double fallback) {
        return DefsManager.resolveMechanicValue(server, playerUUID, MECHANIC_SET, key,
                MechanicValueDefs.defaultValueOf(MECHANIC_SET, key, fallback));
    }
}
