/*
 * Runs a gravity-affected, owner-bound turret that shoots at hostile mobs and, when
 * counter-artillery is available, at incoming projectiles. On the server, each tick refreshes
 * cached per-instance parameters, applies periodic self-damage unless the turret is portable, and
 * then does one of two things. During a reload pause it keeps tracking targets and launches
 * war-machine missile pairs. Otherwise it picks a projectile or a living target, turns yaw and
 * pitch at bounded rates, and feeds a fractional shot accumulator until the burst limit starts the
 * next reload. Synced data carries the instance key, variant flags, aim pitch, base yaw and
 * portable flag to clients, which use fire events to animate barrels and ejected shells. Portable
 * mode freezes movement and pushing, and ignores self-damage.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;
import com.jaltefen.gy_trinket.core.defs.MechanicValueDefs;
import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.HostileTargetManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneBullet;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.level.ModLevelManager;
import com.jaltefen.gy_trinket.core.sound.ModSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Turret construct.
 * Falls under gravity like the drone and fires bullets; barrel pitch is limited by {@link TurretAimMath}.
 */
public class TurretConstructEntity extends AbstractConstructEntity {

	/* =========================
	 * Constants
	 * ========================= */

	/** Maximum pitch in degrees. */
	public static final float MAX_PITCH_DEGREES = 90.0F;
	/** Gravity acceleration (same as the drone) */
	public static final double TURRET_GRAVITY = 0.008;

	/**
	 * Maximum yaw change per tick before scaling; rotateTowardTarget multiplies it by the rotation
	 * speed multiplier, floored at 0.1, so a multiplier of 1.5 allows 24 degrees per tick.
	 */
	private static final float BASE_YAW_TURN_SPEED = 16.0F;
	/**
	 * Maximum pitch change per tick, scaled the same way as yaw; a multiplier of 1 allows 18
	 * degrees per tick.
	 */
	private static final float BASE_PITCH_TURN_SPEED = 18.0F;
	/**
	 * Pitch step used by returnPitchTowardIdle, scaled directly by the rotation speed multiplier
	 * with no floor.
	 */
	private static final float IDLE_PITCH_RETURN_SPEED = 5.0F;
	/**
	 * Largest remaining aim error, the larger of yaw and pitch error after this tick's turn, that
	 * still lets a distant living target be fired on.
	 */
	private static final float AIM_FIRE_TOLERANCE_DEGREES = 10.0F;
	/**
	 * Looser tolerance used for projectile interception and for targets within 1.6 times the
	 * effective scale.
	 */
	private static final float CLOSE_RANGE_AIM_TOLERANCE_DEGREES = 60.0F;
	/** Turret bullet muzzle speed (blocks/tick) */
	private static final float BULLET_SPEED = 1.8F;
	/** Turret bullet inaccuracy (0 = precise shooting) */
	private static final float BULLET_SPREAD = 0.0F;
	// Self-degeneration: damage is applied every 10 ticks (0.5 seconds).
	private static final int DEGEN_INTERVAL_TICKS = 10;

	/* ====== Horizontal drift damping and vertical air drag ====== */
	/** Horizontal velocity multiplier per tick (0~1; lower stops drifting sooner) */
	private static final double HORIZONTAL_DRIFT_DAMPING = 0.86;
	/** Vertical velocity multiplier per tick (0~1; air drag while falling) */
	private static final double VERTICAL_AIR_DRAG = 0.98;
	/** Horizontal speed squared threshold (set to 0 below this) */
	private static final double DRIFT_STOP_EPSILON_SQR = 1.0E-5;

	/* =========================
	 * EntityData / sync
	 * ========================= */

	public static final int VARIANT_WAR_MACHINE = 1;
	/**
	 * Variant bits combine: setVariantFlags masks input to these two bits, so the stored value is
	 * 0, 1, 2 or 3, and 3 means both variants are present.
	 */
	public static final int VARIANT_POINT_DEFENSE = 2;
	/**
	 * Entity event bytes broadcast by fireTurretBullet and handled in m_7822_ on the client to
	 * record which barrel fired.
	 */
	public static final byte EVENT_FIRE_LEFT = 60;
	public static final byte EVENT_FIRE_RIGHT = 61;

	/**
	 * Synced instance key; getInstanceKey prefers this value and falls back to the local field
	 * when it is null or empty.
	 */
	private static final EntityDataAccessor<String> DATA_INSTANCE_KEY =
			SynchedEntityData.m_135353_(TurretConstructEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Synced variant bits, read by hasWarMachine, hasPointDefense and getInstanceTags on either
	 * side.
	 */
	private static final EntityDataAccessor<Integer> DATA_VARIANT_FLAGS =
			SynchedEntityData.m_135353_(TurretConstructEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Synced aim pitch; setAimPitch writes it only on the server, and only when the change exceeds
	 * 0.001 degrees, so tiny adjustments cause no resend.
	 */
	private static final EntityDataAccessor<Float> DATA_AIM_PITCH =
			SynchedEntityData.m_135353_(TurretConstructEntity.class, EntityDataSerializers.f_135029_);
	/**
	 * Synced base yaw, stored wrapped by setBaseYaw.
	 */
	private static final EntityDataAccessor<Float> DATA_BASE_YAW =
			SynchedEntityData.m_135353_(TurretConstructEntity.class, EntityDataSerializers.f_135029_);
	/**
	 * Synced portable flag; a change reaches m_7350_ on receivers, which re-runs m_6210_ so the
	 * portable scale takes effect there too.
	 */
	private static final EntityDataAccessor<Boolean> DATA_PORTABLE =
			SynchedEntityData.m_135353_(TurretConstructEntity.class, EntityDataSerializers.f_135035_);

	/* =========================
	 * State
	 * ========================= */

	@Nullable
	private TurretConstruct turretConstruct;

	/** Instance key used to look up this turret's configured parameters. */
	@Nullable
	private String instanceKey;

	/**
	 * Kept across ticks so acquireTarget can revalidate the same target before paying for a new
	 * area scan.
	 */
	@Nullable
	private LivingEntity currentTarget;

	/** Current locked enemy projectile. */
	@Nullable
	private Projectile currentInterceptProj;

	/* — Instance parameter cache — */
	private boolean instanceParamsCached = false;
	/**
	 * Placeholder values, replaced by refreshCachedInstanceParams on the first server tick or the
	 * first cached getter call.
	 */
	private float cachedAttackInterval = 1.0F / 6.5F;
	private float cachedAttackRange = 25.0F;
	private float cachedDegenPerSecond = 1.0F;
	private int cachedShotsPerBurst = 64;
	private double cachedReloadDurationSeconds = 1.5D;
	/**
	 * Fractional shots carried between ticks; capped at TurretAimMath.MAX_SHOTS_PER_TICK, and held
	 * to at most 0.5 while not on target, so the first aimed tick cannot release a stored backlog.
	 */
	private double fireAccumulator = 0.0D;
	/**
	 * Alternates barrels on each bullet; the left barrel uses side sign -1 and the right +1.
	 */
	private boolean nextLeftBarrel = true;
	/**
	 * Tick of the last shot or missile sound; starting at -100 lets the first sound play, and
	 * later sounds are spaced at least 2 ticks apart.
	 */
	private int lastShootSoundTick = -100;
	private int lastMissileSoundTick = -100;
	/**
	 * Previous and current client pitch, advanced once per client tick and blended by
	 * getInterpolatedAimPitch.
	 */
	private float clientPrevAimPitch = 0.0F;
	private float clientAimPitch = 0.0F;
	/**
	 * False until a base yaw is set; the first server tick then takes the current yaw as the base,
	 * unless loading already set it.
	 */
	private boolean baseYawInitialized = false;
	/**
	 * Client tick of each barrel's last shot; starting far in the past makes the time since the
	 * last shot large before any shot.
	 */
	private float clientLastShotLeftTick = -1000.0F;
	private float clientLastShotRightTick = -1000.0F;
	/**
	 * Client-only shell list, capped at TurretAnimationPose.MAX_ACTIVE_SHELLS by dropping the
	 * oldest entry and pruned of expired shells every client tick.
	 */
	private final List<TurretAnimationPose.EjectedShell> clientEjectedShells = new ArrayList<>();
	/**
	 * Bullets fired in the current burst; reaching getShotsPerBurst starts a reload and resets it
	 * to 0.
	 */
	private int shotsFiredInBurst = 0;
	/**
	 * Remaining reload ticks; any value above 0 sends the server tick into the reload branch,
	 * which counts it down once per tick.
	 */
	private int reloadTicksRemaining = 0;
	/**
	 * Reload length fixed at reload start; with the remaining count it gives the elapsed ticks
	 * used to pace the missile volley.
	 */
	private int reloadTotalTicks = 0;
	/**
	 * Missile pairs already fired and planned for the current reload;
	 * prepareWarMachineReloadVolley sets the plan, tickWarMachineReloadMissiles consumes it.
	 */
	private int volleyFiredPairs = 0;
	private int volleyTotalPairs = 0;
	/**
	 * Per-volley missile damage and blast radius, computed once in prepareWarMachineReloadVolley
	 * and passed to every missile of that volley.
	 */
	private float volleyMissileDamage = 0.35F;
	private double volleyMissileBlastRadius = 2.2D;

	/* =========================
	 * constructors
	 * ========================= */

	public TurretConstructEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
		super(entityType, level);
		// The replacement look control overrides m_8128_ with an empty body, leaving yaw and pitch
		// to rotateTowardTarget and returnPitchTowardIdle.
		this.f_21365_ = new LookControl(this) {
			@Override
			public void m_8128_() {}
		};
		this.f_19794_ = false;
		this.m_20242_(false);
		// Base stats come from MechanicValueDefs under "turret_module_items", with
		// TurretInstanceParams constants as defaults; getBaseMaxHealth and getBaseAttackDamage can
		// still replace them per instance.
		this.baseMaxHealth = MechanicValueDefs.defaultValueOf("turret_module_items", "base_health", TurretInstanceParams.DEFAULT_BASE_HEALTH);
		this.baseAttackDamage = MechanicValueDefs.defaultValueOf("turret_module_items", "base_damage", TurretInstanceParams.DEFAULT_BASE_DAMAGE);
	}

	/**
	 * Placement constructor: sets the owner and construct, and routes the key through
	 * setInstanceKey so it is synced and the parameter cache is invalidated.
	 */
	public TurretConstructEntity(Level level, UUID ownerUUID, TurretConstruct turretConstruct) {
		this(ModEntities.TURRET_CONSTRUCT.get(), level);
		this.setOwnerUUID(ownerUUID);
		this.turretConstruct = turretConstruct;
		this.setInstanceKey(turretConstruct.getInstanceKey());
	}

	/* =========================
	 * EntityData
	 * ========================= */

	@Override
	protected void m_8097_() {
		// Registers every synced accessor with its initial value; all five declared above need an
		// entry here before they can be read or set.
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_INSTANCE_KEY, "");
		this.f_19804_.m_135372_(DATA_VARIANT_FLAGS, 0);
		this.f_19804_.m_135372_(DATA_AIM_PITCH, 0.0F);
		this.f_19804_.m_135372_(DATA_BASE_YAW, 0.0F);
		this.f_19804_.m_135372_(DATA_PORTABLE, false);
	}

	/* =========================
	 * base orientation
	 * ========================= */

	public float getBaseYaw() {
		return this.f_19804_.m_135370_(DATA_BASE_YAW);
	}

	public void setBaseYaw(float yawDegrees) {
		// The wrapped angle is written to synced data only on the server; on a client this call
		// only marks the base yaw as initialized.
		float wrapped = Mth.m_14177_(yawDegrees);
		this.baseYawInitialized = true;
		if (!this.m_9236_().f_46443_) {
			this.f_19804_.m_135381_(DATA_BASE_YAW, wrapped);
		}
	}

	/* =========================
	 * portable mode
	 * ========================= */

	public boolean isPortable() {
		return this.f_19804_.m_135370_(DATA_PORTABLE);
	}

	public void setPortable(boolean portable) {
		// Compares with the stored flag so the size refresh runs only on a real change.
		boolean prev = this.f_19804_.m_135370_(DATA_PORTABLE);
		if (prev != portable) {
			this.f_19804_.m_135381_(DATA_PORTABLE, portable);
			if (!this.m_9236_().f_46443_) {
				// The server refreshes size here; receivers refresh through m_7350_ when the
				// synced flag arrives.
				this.m_6210_();
			}
		}
		// The freeze steps run whenever portable is true, even without a change, so
		// readTypeSpecificSaveData reapplies them on load.
		if (portable) {
			// Freeze physics: no gravity, no velocity, and never despawn.
			this.m_20242_(true);
			this.m_20256_(Vec3.f_82478_);
			this.m_21530_();
		}
	}

	@Override
	public float m_6134_() {
		// PortableTurretRepairMath turns the size multiplier and portable flag into the scale that
		// sizes the pivot height, the close-range margin, the muzzle position and shell ejection.
		return PortableTurretRepairMath.computeEffectiveScale(getSizeMultiplier(), isPortable());
	}

	@Override
	public void m_7350_(EntityDataAccessor<?> key) {
		super.m_7350_(key);
		// Only the portable flag needs a size refresh; other keys pass through to the superclass
		// alone.
		if (DATA_PORTABLE.equals(key)) {
			this.m_6210_();
		}
	}

	public float getAimPitch() {
		// Clamps on read as well, so a synced value outside the pitch limit never reaches callers.
		return clampPitch(this.f_19804_.m_135370_(DATA_AIM_PITCH));
	}

	public void setAimPitch(float pitchDegrees) {
		float clamped = clampPitch(pitchDegrees);
		// The clamped pitch is applied to the entity's own rotation on both sides; only the synced
		// copy is server-only.
		this.m_146926_(clamped);
		if (!this.m_9236_().f_46443_ && Math.abs(this.f_19804_.m_135370_(DATA_AIM_PITCH) - clamped) > 0.001F) {
			this.f_19804_.m_135381_(DATA_AIM_PITCH, clamped);
		}
	}

	public float getInterpolatedAimPitch(float partialTick) {
		// Blends the pitches from the previous and current client ticks; partialTick 0.5 between
		// 10 and 20 degrees gives 15.
		return Mth.m_14179_(partialTick, this.clientPrevAimPitch, this.clientAimPitch);
	}

	/* =========================
	 * Client shot effects
	 * ========================= */

	@Override
	public void m_7822_(byte id) {
		// Fire events are consumed here and not passed to the superclass; other ids fall through
		// to super.
		if (id == EVENT_FIRE_LEFT) {
			recordClientShot(true);
			return;
		}
		if (id == EVENT_FIRE_RIGHT) {
			recordClientShot(false);
			return;
		}
		super.m_7822_(id);
	}

	private void recordClientShot(boolean leftBarrel) {
		// The tick count is stored as a float so the getTicksSince methods can add the partial
		// tick without conversion.
		float now = this.f_19797_;
		if (leftBarrel) {
			this.clientLastShotLeftTick = now;
		} else {
			this.clientLastShotRightTick = now;
		}
		// Same side sign convention as fireTurretBullet, so the shell leaves from the barrel that
		// fired.
		double sideSign = leftBarrel ? -1.0 : 1.0;
		// Four random floats are drawn per shell, so each ejected shell's randomized path differs.
		TurretAnimationPose.EjectedShell shell = TurretAnimationPose.createRandomizedBackwardShell(
				now,
				this.m_146908_(),
				this.getAimPitch(),
				sideSign,
				this.m_6134_(),
				this.f_19796_.m_188501_(),
				this.f_19796_.m_188501_(),
				this.f_19796_.m_188501_(),
				this.f_19796_.m_188501_()
		);
		// When the list is full, the oldest shell is removed first, keeping the size at the cap.
		if (this.clientEjectedShells.size() >= TurretAnimationPose.MAX_ACTIVE_SHELLS) {
			this.clientEjectedShells.remove(0);
		}
		this.clientEjectedShells.add(shell);
	}

	public float getTicksSinceLeftShot(float partialTick) {
		// Example: a left shot recorded at tick 100, read at tick 103 with partialTick 0.5, gives
		// 3.5 ticks.
		return this.f_19797_ + partialTick - this.clientLastShotLeftTick;
	}

	public float getTicksSinceRightShot(float partialTick) {
		return this.f_19797_ + partialTick - this.clientLastShotRightTick;
	}

	public List<TurretAnimationPose.EjectedShell> getClientEjectedShells() {
		// Returns the live field list, so renderer changes affect the stored shells.
		return this.clientEjectedShells;
	}

	/* =========================
	 * Variant flags
	 * ========================= */

	public int getVariantFlags() {
		return this.f_19804_.m_135370_(DATA_VARIANT_FLAGS);
	}

	public void setVariantFlags(int flags) {
		// Drops unknown bits; input 7 is stored as 3.
		int masked = flags & (VARIANT_WAR_MACHINE | VARIANT_POINT_DEFENSE);
		int prev = this.f_19804_.m_135370_(DATA_VARIANT_FLAGS);
		// Writes only on a change, so the periodic refresh in the tick does not resend unchanged
		// flags.
		if (prev != masked) {
			this.f_19804_.m_135381_(DATA_VARIANT_FLAGS, masked);
		}
	}

	public boolean hasWarMachine() {
		return (this.getVariantFlags() & VARIANT_WAR_MACHINE) != 0;
	}

	public boolean hasPointDefense() {
		return (this.getVariantFlags() & VARIANT_POINT_DEFENSE) != 0;
	}

	public boolean isMaxVariant() {
		return this.hasWarMachine() && this.hasPointDefense();
	}

	/* =========================
	 * Instance tags / key
	 * ========================= */

	@Override
	public Set<String> getInstanceTags() {
		// Combines the superclass tags, the construct's current tags when a construct is attached,
		// and one tag per variant bit, in a new set so the superclass set is not modified.
		Set<String> tags = new HashSet<>(super.getInstanceTags());
		if (this.turretConstruct != null) {
			tags.addAll(this.turretConstruct.getCurrentTags());
		}
		if (this.hasWarMachine()) {
			tags.add("war_machine");
		}
		if (this.hasPointDefense()) {
			tags.add("point_defense");
		}
		return tags;
	}

	@Override
	protected void m_8099_() {}

	@Nullable
	@Override
	public String getInstanceKey() {
		// Clients see the synced key even though their local field may never have been set.
		String synced = this.f_19804_.m_135370_(DATA_INSTANCE_KEY);
		return synced != null && !synced.isEmpty() ? synced : this.instanceKey;
	}

	public void setInstanceKey(@Nullable String instanceKey) {
		this.instanceKey = instanceKey;
		// A null key syncs as an empty string, which getInstanceKey treats as absent.
		this.f_19804_.m_135381_(DATA_INSTANCE_KEY, instanceKey == null ? "" : instanceKey);
		// Invalidating the cache makes the next cached getter or server tick re-resolve every
		// parameter for the new key.
		this.instanceParamsCached = false;
	}

	/* =========================
	 * Parameters
	 * ========================= */

	private void refreshCachedInstanceParams() {
		// Non-positive intervals and ranges fall back to the defaults, degen and reload duration
		// are floored at 0, and shots per burst is rounded and floored at 1, so a resolved 0.4
		// becomes 1.
		final double iv = this.resolveInstanceParam("attack_interval", TurretInstanceParams.DEFAULT_ATTACK_INTERVAL);
		this.cachedAttackInterval = (float) (iv > 0.0D ? iv : TurretInstanceParams.DEFAULT_ATTACK_INTERVAL);

		final double range = this.resolveInstanceParam("attack_range", TurretInstanceParams.DEFAULT_ATTACK_RANGE);
		this.cachedAttackRange = (float) (range > 0.0D ? range : TurretInstanceParams.DEFAULT_ATTACK_RANGE);

		final double degen = this.resolveInstanceParam("degen_per_second", TurretInstanceParams.DEFAULT_DEGEN_PER_SECOND);
		this.cachedDegenPerSecond = (float) Math.max(0.0D, degen);

		final double shots = this.resolveInstanceParam("shots_per_burst", TurretInstanceParams.DEFAULT_SHOTS_PER_BURST);
		this.cachedShotsPerBurst = Math.max(1, (int) Math.round(shots));

		final double reloadSec = this.resolveInstanceParam("reload_duration_seconds", TurretInstanceParams.DEFAULT_RELOAD_DURATION_SECONDS);
		this.cachedReloadDurationSeconds = Math.max(0.0D, reloadSec);

		this.instanceParamsCached = true;
	}

	private void ensureInstanceParamsCached() {
		// Lazy fill for getter calls that arrive before the first tick has refreshed the cache.
		if (!this.instanceParamsCached) this.refreshCachedInstanceParams();
	}

	private double resolveInstanceParam(String paramKey, double fallback) {
		final String key = this.getInstanceKey();
		// Without a key every parameter uses the given fallback.
		if (key == null) return fallback;

		if (this.m_9236_().f_46443_) {
			// Clients resolve through TurretInstanceParams.resolveClient and skip the server and
			// owner checks below.
			return TurretInstanceParams.resolveClient(this.m_9236_().m_9598_(), key, paramKey);
		}

		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		// With no running server or no owner UUID, the fallback is returned instead of a
		// configured value.
		if (server == null) return fallback;
		if (this.m_21805_() == null) return fallback;
		return TurretInstanceParams.resolve(server, key, paramKey);
	}

	/**
	 * Health and damage are resolved on every call, not through the cache, with the superclass
	 * values as fallbacks.
	 */
	@Override public double getBaseMaxHealth() { return this.resolveInstanceParam("base_health", super.getBaseMaxHealth()); }
	@Override public double getBaseAttackDamage() { return this.resolveInstanceParam("base_damage", super.getBaseAttackDamage()); }

	/**
	 * Each cached getter fills the cache on first use, so it returns configured values even before
	 * the first tick.
	 */
	public float getBaseAttackInterval() { this.ensureInstanceParamsCached(); return this.cachedAttackInterval; }
	public float getBaseAttackRange() { this.ensureInstanceParamsCached(); return this.cachedAttackRange; }
	public float getDegenPerSecond() { this.ensureInstanceParamsCached(); return this.cachedDegenPerSecond; }
	public int getShotsPerBurst() { this.ensureInstanceParamsCached(); return this.cachedShotsPerBurst; }
	public double getBaseReloadDurationSeconds() { this.ensureInstanceParamsCached(); return this.cachedReloadDurationSeconds; }
	public boolean isReloading() { return this.reloadTicksRemaining > 0; }

	@Nullable
	public TurretConstruct getTurretConstruct() { return this.turretConstruct; }

	/* =========================
	 * Pitch helpers — uses TurretAimMath
	 * ========================= */

	/**
	 * Pitch angle in degrees from {@code from} to {@code to}.
	 */
	public static float computePitchDegrees(Vec3 from, Vec3 to) {
		return TurretAimMath.computePitchDegrees(from, to);
	}

	/**
	 * Whether the direction from {@code from} to {@code to} lies within the pitch limit.
	 */
	public static boolean isWithinPitchLimit(Vec3 from, Vec3 to) {
		return TurretAimMath.isWithinPitchLimit(from, to);
	}

	/**
	 * Clamps a pitch angle to the turret's pitch limit.
	 */
	public static float clampPitch(float rawPitch) {
		return TurretAimMath.clampPitch(rawPitch);
	}

	/**
	 * Clamps a direction vector to the turret's pitch limit.
	 */
	public static Vec3 clampDirectionPitch(Vec3 dir) {
		return TurretAimMath.clampDirectionPitch(dir);
	}

	private Vec3 getMuzzlePivot() {
		float scale = this.m_6134_();
		// The muzzle pivot sits straight above the entity position at a height TurretAimMath
		// derives from the effective scale.
		return this.m_20182_().m_82520_(0.0, TurretAimMath.computePivotHeight(scale), 0.0);
	}

	private double getCloseOverlapMargin() {
		// Example: at scale 2 the margin is 1.1 blocks; it widens target boxes for aim-point
		// selection and the face-hugging check.
		return 0.55 * this.m_6134_();
	}

	@Nullable
	private Vec3 resolveTargetAimPoint(Vec3 pivot, LivingEntity target) {
		// A null result makes callers treat the target as unreachable: acquireTarget skips it,
		// isValidTurretTarget rejects it, and the tick drops it.
		return TurretAimMath.selectReachableAimPoint(
				pivot,
				target.m_20191_(),
				this.getCloseOverlapMargin()
		);
	}

	/* =========================
	 * Physics: gravity + collision + damping (same as the drone)
	 * ========================= */

	@Override
	public void m_7023_(Vec3 travelVector) {
		// Portable mode: fully frozen, no physics.
		if (this.isPortable()) {
			// Clears velocity and returns before gravity or movement, so a portable turret stays
			// in place.
			this.m_20256_(Vec3.f_82478_);
			return;
		}

		if (!this.m_21515_() && !this.m_6109_()) return;

		Vec3 vel = this.m_20184_();

		// Manual gravity
		if (!this.m_20068_()) {
			// Gravity is added before the move; from rest the first tick moves the turret down by
			// 0.008.
			vel = vel.m_82520_(0.0D, -TURRET_GRAVITY, 0.0D);
		}

		// Move with block collision
		this.m_6478_(MoverType.SELF, vel);

		// Damping reads the velocity after the move, so any change the move made to it is kept.
		Vec3 post = this.m_20184_();
		// Apply horizontal damping and vertical air drag
		double nx = post.f_82479_ * HORIZONTAL_DRIFT_DAMPING;
		double nz = post.f_82481_ * HORIZONTAL_DRIFT_DAMPING;
		// Example: x speed 0.003 damps to 0.00258; its square, about 6.7e-6, is below the
		// threshold, so horizontal drift stops.
		if (nx * nx + nz * nz <= DRIFT_STOP_EPSILON_SQR) { nx = 0.0D; nz = 0.0D; }
		// When the m_20096_ check holds and y is negative, vertical speed resets to 0 instead of
		// being dragged; otherwise it keeps 98 percent.
		double ny = this.m_20096_() && post.f_82480_ < 0.0D ? 0.0D : post.f_82480_ * VERTICAL_AIR_DRAG;
		this.m_20334_(nx, ny, nz);
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
		// No fall damage.
		return false;
	}

	/* =========================
	 * tick
	 * ========================= */

	@Override
	public void m_8119_() {
		// Keep normal collision; portable turrets stay frozen in place.
		this.f_19794_ = false;
		// Velocity is zeroed before and after the superclass tick, so motion set during that tick
		// does not carry over for portable turrets.
		if (this.isPortable()) {
			this.m_20242_(true);
			this.m_20256_(Vec3.f_82478_);
		}
		super.m_8119_();
		this.f_19789_ = 0.0F;
		if (this.isPortable()) {
			this.m_20256_(Vec3.f_82478_);
		}

		// The client copies yaw into two rotation fields, advances the pitch pair, prunes expired
		// shells, and returns before any server logic.
		if (this.m_9236_().f_46443_) {
			this.f_20883_ = this.m_146908_();
			this.f_20885_ = this.m_146908_();
			this.clientPrevAimPitch = this.clientAimPitch;
			this.clientAimPitch = this.getAimPitch();
			this.m_146926_(this.clientAimPitch);
			if (!this.clientEjectedShells.isEmpty()) {
				final float nowTick = this.f_19797_;
				this.clientEjectedShells.removeIf(shell -> shell.isExpired(nowTick));
			}
			return;
		}

		// The first server tick without a base yaw takes the current yaw as the base.
		if (!this.baseYawInitialized) {
			this.setBaseYaw(this.m_146908_());
		}

		// A dead or dying turret drops all combat state, so it cannot resume mid-burst or
		// mid-reload.
		if (!this.m_6084_() || this.m_21224_() || this.f_20919_ > 0) {
			this.clearCombatState();
			return;
		}

		// Every 20 ticks: parameters are re-resolved. Portable turrets re-register with
		// PortableTurretManager and copy the owner's variant flags from TurretVariantManager.
		// Other turrets check their manager registration, which can end the entity, so the tick
		// stops when the next check reports that.
		if (this.f_19797_ % 20 == 0) {
			this.refreshCachedInstanceParams();
			if (this.isPortable()) {
				PortableTurretManager.register(this);
				final UUID ownerUuid = this.m_21805_();
				if (ownerUuid != null) {
					this.setVariantFlags(TurretVariantManager.getVariantFlags(ownerUuid));
				}
			} else {
				this.checkManagerRegistration();
				if (this.m_213877_()) return;
			}
		} else if (!this.instanceParamsCached) {
			this.refreshCachedInstanceParams();
		}

		// Portable turrets skip self-degeneration.
		if (!this.isPortable()) {
			// Example: 1.0 degen per second deals 0.5 damage every 10 ticks; tick 0 is skipped.
			if (this.f_19797_ > 0 && this.f_19797_ % DEGEN_INTERVAL_TICKS == 0) {
				final float degenPerSecond = this.getDegenPerSecond();
				if (degenPerSecond > 0.0F) {
					final float stepDamage = degenPerSecond * (DEGEN_INTERVAL_TICKS / 20.0F);
					this.f_19802_ = 0;
					this.m_6469_(ModDamageTypes.getConstructSelfDamageSource(this.m_9236_()), stepDamage);
					this.f_19802_ = 0;
					// Self-damage can kill the turret, so combat is abandoned when it is no longer
					// alive.
					if (!this.m_6084_() || this.m_21224_() || this.m_213877_()) {
						this.clearCombatState();
						return;
					}
				}
			}
		}

		final LivingEntity owner = this.m_269323_();
		// Combat needs a living owner; without one the turret neither aims nor fires.
		if (owner == null || !owner.m_6084_()) return;

		final float attackRange = getBaseAttackRange();
		final Vec3 pivot = this.getMuzzlePivot();

		// The reload branch fires no bullets and keeps the accumulator at 0, but keeps tracking
		// targets and launches missiles.
		if (this.reloadTicksRemaining > 0) {
			this.fireAccumulator = 0.0D;
			LivingEntity target = this.acquireTarget(owner, attackRange);
			this.currentTarget = target;
			if (target != null) {
				Vec3 aimPoint = this.resolveTargetAimPoint(pivot, target);
				if (aimPoint != null) this.rotateTowardTarget(pivot, aimPoint);
			} else {
				this.returnPitchTowardIdle();
			}
			// Runs before the decrement so the volley pacing sees elapsed ticks starting at 0.
			this.tickWarMachineReloadMissiles(pivot, target);
			this.reloadTicksRemaining--;
			// Reload end clears the burst and volley counters so the next tick starts a fresh
			// burst.
			if (this.reloadTicksRemaining <= 0) {
				this.reloadTicksRemaining = 0;
				this.reloadTotalTicks = 0;
				this.shotsFiredInBurst = 0;
				this.volleyTotalPairs = 0;
				this.volleyFiredPairs = 0;
			}
			// Falls through to the body rotation sync below.
		} else {
			// Intercept hostile projectiles first when counter-artillery is available.
			// The cached projectile is revalidated each tick; a new one is searched for every other tick.
			Projectile interceptProj = this.acquireCachedPriorityProjectile(owner, pivot, attackRange);
			if (interceptProj != null) {
				// Leads the projectile's mid-height point using its velocity and BULLET_SPEED, so
				// bullets meet it in flight.
				Vec3 leadPoint = TurretAimMath.computeInterceptLeadPoint(
					pivot,
					interceptProj.m_20182_().m_82520_(0, interceptProj.m_20206_() * 0.5, 0),
					interceptProj.m_20184_(),
					BULLET_SPEED
				);
				float aimErrorDeg = this.rotateTowardTarget(pivot, leadPoint);
				// Interception uses the 60 degree tolerance, since a moving lead point rarely
				// allows the 10 degree one.
				if (aimErrorDeg <= CLOSE_RANGE_AIM_TOLERANCE_DEGREES) {
					this.fireBurstBullets(pivot, leadPoint);
				} else {
					this.fireAccumulator = Math.min(this.fireAccumulator, 0.5D);
				}
			} else {
				LivingEntity target = this.acquireTarget(owner, attackRange);
				this.currentTarget = target;

				if (target != null) {
					Vec3 aimPoint = this.resolveTargetAimPoint(pivot, target);
					if (aimPoint == null) {
						this.currentTarget = null;
						// An unreachable target ends the tick early, skipping the yaw sync at the
						// bottom.
						return;
					}
					float aimErrorDeg = this.rotateTowardTarget(pivot, aimPoint);
					double distToTarget = pivot.m_82554_(aimPoint);
					// When the pivot lies inside the target's box widened by the margin, the
					// turret is pressed against it, and any aim error is accepted.
					boolean faceHugging = target.m_20191_().m_82400_(this.getCloseOverlapMargin()).m_82390_(pivot);
					// Example at scale 1: a pressed-against target allows 180 degrees, an aim
					// point 1.2 blocks away allows 60, and one 5 blocks away allows 10.
					float allowedAimError = faceHugging
							? 180.0F
							: distToTarget <= 1.6 * this.m_6134_()
									? CLOSE_RANGE_AIM_TOLERANCE_DEGREES
									: AIM_FIRE_TOLERANCE_DEGREES;
					if (aimErrorDeg <= allowedAimError) {
						this.fireBurstBullets(pivot, aimPoint);
					} else {
						this.fireAccumulator = Math.min(this.fireAccumulator, 0.5D);
					}
				} else {
					this.returnPitchTowardIdle();
					// Don't accumulate shooting progress to prevent a burst of shots when the first target is acquired.
					this.fireAccumulator = Math.min(this.fireAccumulator, 0.5D);
				}
			}
		}

		// The final yaw is copied into the same fields the client branch sets and passed to
		// m_5616_, keeping them in line with the turret's yaw.
		this.f_20883_ = this.m_146908_();
		this.f_20885_ = this.m_146908_();
		this.m_5616_(this.m_146908_());
	}

	/**
	 * Resets targets, the accumulator, the burst and reload counters, and the volley counters;
	 * barrel alternation and variant flags are left unchanged.
	 */
	private void clearCombatState() {
		this.currentTarget = null;
		this.currentInterceptProj = null;
		this.fireAccumulator = 0.0D;
		this.shotsFiredInBurst = 0;
		this.reloadTicksRemaining = 0;
		this.reloadTotalTicks = 0;
		this.volleyTotalPairs = 0;
		this.volleyFiredPairs = 0;
	}

	/**
	 * Returns the cached priority projectile while it stays valid, otherwise tries to acquire a new one.
	 * Returns {@code null} when there is none.
	 */
	@Nullable
	private Projectile acquireCachedPriorityProjectile(LivingEntity owner, Vec3 pivot, float attackRange) {
		// Without counter-artillery for the owner, any cached projectile is dropped and no search
		// runs.
		if (!TurretCounterArtilleryManager.hasCounterArtillery(this.m_21805_())) {
			this.currentInterceptProj = null;
			return null;
		}
		// A cached projectile that still passes validation is reused without a new search.
		if (this.currentInterceptProj != null
				&& TurretCounterArtilleryManager.isStillValidPriorityProjectile(
					this.currentInterceptProj, this, owner, pivot, attackRange)) {
			return this.currentInterceptProj;
		}
		this.currentInterceptProj = null;
		// Search only every other tick, staggered per entity.
		if ((this.f_19797_ + this.m_19879_()) % 2 != 0) {
			return null;
		}
		this.currentInterceptProj = TurretCounterArtilleryManager.acquirePriorityProjectileTarget(
			this, owner, pivot, attackRange
		);
		return this.currentInterceptProj;
	}

	/** When there is no target, ease the barrel pitch back to level. */
	private void returnPitchTowardIdle() {
		float curPitch = this.getAimPitch();
		// Pitch within 0.1 degrees of level snaps straight to 0; larger pitch moves toward 0 by
		// one step. Example at multiplier 1: 12 becomes 7, then 2, then 0.
		if (Math.abs(curPitch) > 0.1F) {
			float step = IDLE_PITCH_RETURN_SPEED * (float) this.getRotationSpeedMultiplier();
			float nextPitch = Math.abs(curPitch) <= step ? 0.0F : curPitch - Math.copySign(step, curPitch);
			this.setAimPitch(nextPitch);
		} else if (curPitch != 0.0F) {
			this.setAimPitch(0.0F);
		}
	}

	private void fireBurstBullets(Vec3 pivot, Vec3 aimPoint) {
		// TurretAimMath turns the base interval and attack speed multiplier into shots per tick,
		// plus a damage multiplier for the rate beyond the shot cap.
		TurretAimMath.FireRateComputation fireRate = TurretAimMath.computeFireRateAndOverflowDamage(
				this.getBaseAttackInterval(), this.getAttackSpeedMultiplier());
		double shotsThisTick = fireRate.effectiveShotsPerTick();
		// Example: at 0.3 shots per tick the accumulator reads 0.3, 0.6, 0.9, then 1.2, which
		// fires once and leaves 0.2.
		this.fireAccumulator = Math.min(TurretAimMath.MAX_SHOTS_PER_TICK, this.fireAccumulator + shotsThisTick);

		int burstLimit = this.getShotsPerBurst();
		int fired = 0;
		// The loop stops at the shot cap per tick or at burst end; leftover fractions carry to the
		// next tick.
		while (this.fireAccumulator >= 1.0D && fired < TurretAimMath.MAX_SHOTS_PER_TICK) {
			this.fireTurretBullet(pivot, aimPoint, fireRate.overflowDamageMultiplier());
			this.fireAccumulator -= 1.0D;
			fired++;
			this.shotsFiredInBurst++;
			if (this.shotsFiredInBurst >= burstLimit) {
				// Reaching the burst limit starts the reload and stops firing for this tick, even
				// if shots remain in the accumulator.
				this.enterReloadPause();
				break;
			}
		}
	}

	private void enterReloadPause() {
		this.shotsFiredInBurst = 0;
		this.fireAccumulator = 0.0D;
		// Reload length comes from the configured seconds and the attack speed multiplier; zero or
		// fewer ticks means an immediate new burst with no pause or volley.
		int reloadTicks = TurretAimMath.computeReloadDurationTicks(
				this.getBaseReloadDurationSeconds(), this.getAttackSpeedMultiplier());
		if (reloadTicks <= 0) {
			this.reloadTicksRemaining = 0;
			this.reloadTotalTicks = 0;
			return;
		}
		this.reloadTotalTicks = reloadTicks;
		this.reloadTicksRemaining = reloadTicks;
		this.volleyTotalPairs = 0;
		this.volleyFiredPairs = 0;
		this.m_9236_().m_6263_(
				null,
				this.m_20185_(), this.m_20186_(), this.m_20189_(),
				ModSounds.TURRET_RELOAD.get(),
				SoundSource.NEUTRAL,
				0.52F,
				0.96F + this.f_19796_.m_188501_() * 0.08F
		);
		// Only war-machine turrets plan a missile volley, fired over the reload ticks that follow.
		if (this.hasWarMachine()) {
			this.prepareWarMachineReloadVolley();
		}
	}

	/* =========================
	 * Hurt / death
	 * ========================= */

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Portable turrets reject the construct self-damage type and return false without reaching
		// the superclass; other damage passes through.
		if (this.isPortable() && source.m_276093_(ModDamageTypes.CONSTRUCT_SELF_DAMAGE)) {
			return false;
		}
		return super.m_6469_(source, amount);
	}

	@Override
	public void m_6667_(DamageSource source) {
		// Combat state is cleared before the superclass death handling runs.
		this.clearCombatState();
		super.m_6667_(source);
	}

	/* =========================
	 * Manager unregistration — portable turrets use PortableTurretManager
	 * ========================= */

	@Override
	protected void removeFromConstructManager() {
		// Portable turrets are tracked by PortableTurretManager, so they unregister there instead
		// of through the superclass.
		if (this.isPortable()) {
			PortableTurretManager.unregister(this);
			return;
		}
		super.removeFromConstructManager();
	}


	/* =========================
	 * Target lock
	 * ========================= */

	/** Scan interval (ticks) while no target is locked */
	private static final int TARGET_REACQUISITION_COOLDOWN_TICKS = 4;

	/**
	 * A current target that is still valid is kept. A lost target triggers an immediate rescan.
	 * With no previous target, scans run only when tick plus entity id is a multiple of 4.
	 */
	@Nullable
	private LivingEntity acquireTarget(LivingEntity owner, float searchRange) {
		Vec3 pivot = this.getMuzzlePivot();
		// Distances are compared squared; a range of 25 gives 625.
		double maxDistSqr = (double) searchRange * searchRange;
		final UUID ownerUuid = this.m_21805_();
		final Player ownerPlayer = owner instanceof Player p ? p : null;
		boolean hadTarget = this.currentTarget != null;
		if (hadTarget
			&& isValidTurretTarget(this.currentTarget, owner, ownerPlayer, ownerUuid, pivot, maxDistSqr)) {
			return this.currentTarget;
		}
		// Without a current target, only scan every few ticks.
		if (!hadTarget && (this.f_19797_ + this.m_19879_()) % TARGET_REACQUISITION_COOLDOWN_TICKS != 0) {
			return null;
		}
		// The cube around the pivot is a coarse filter; true range is checked against each
		// candidate's aim point afterwards.
		AABB searchBox = new AABB(
				pivot.f_82479_ - searchRange, pivot.f_82480_ - searchRange, pivot.f_82481_ - searchRange,
				pivot.f_82479_ + searchRange, pivot.f_82480_ + searchRange, pivot.f_82481_ + searchRange
		);
		List<LivingEntity> candidates = this.m_9236_().m_6443_(
				LivingEntity.class,
				searchBox,
				e -> this.isBasicValidTurretCandidate(e, owner, ownerPlayer, ownerUuid)
		);

		LivingEntity best = null;
		// Pick the candidate whose reachable aim point is nearest, within the search range.
		double bestDistSqr = maxDistSqr;

		for (LivingEntity candidate : candidates) {
			Vec3 aimPoint = this.resolveTargetAimPoint(pivot, candidate);
			if (aimPoint == null) {
				continue;
			}
			double distSqr = pivot.m_82557_(aimPoint);
			if (distSqr <= bestDistSqr) {
				bestDistSqr = distSqr;
				best = candidate;
			}
		}

		return best;
	}

	private boolean isBasicValidTurretCandidate(LivingEntity target, LivingEntity owner,
											 @Nullable Player ownerPlayer,
											 @Nullable UUID ownerUuid) {
		// Rejects itself, the owner, non-living or removed entities, players, and the owner's own
		// constructs, then applies HostileTargetManager's rules when the owner is a player.
		if (target == this || target == owner) return false;
		if (!target.m_6084_() || target.m_213877_()) return false;
		// Never target players.
		if (target instanceof Player) return false;
		// Skip the owner's own constructs.
		if (ownerUuid != null && isOwnConstruct(target, ownerUuid)) return false;
		// Otherwise follow the owner's hostility rules.
		return ownerPlayer == null || HostileTargetManager.shouldAttackPlayer(target, ownerPlayer);
	}

	private boolean isValidTurretTarget(LivingEntity target, LivingEntity owner,
									@Nullable Player ownerPlayer,
									@Nullable UUID ownerUuid,
									Vec3 pivot, double maxDistSqr) {
		// A kept target must also still have a reachable aim point within range.
		if (!isBasicValidTurretCandidate(target, owner, ownerPlayer, ownerUuid)) return false;
		Vec3 aimPoint = this.resolveTargetAimPoint(pivot, target);
		return aimPoint != null && pivot.m_82557_(aimPoint) <= maxDistSqr;
	}


	/* =========================
	 * Rotation / firing
	 * ========================= */

	private float rotateTowardTarget(Vec3 pivot, Vec3 targetPos) {
		// Only the horizontal offset decides yaw; a target almost straight above or below leaves
		// yaw unchanged and contributes no yaw error.
		double dx = targetPos.f_82479_ - pivot.f_82479_;
		double dz = targetPos.f_82481_ - pivot.f_82481_;
		double horizontal = Math.sqrt(dx * dx + dz * dz);

		float rotMult = Math.max(0.1F, (float) this.getRotationSpeedMultiplier());
		float currentYaw = this.m_146908_();
		float newYaw = currentYaw;
		float remainingYawErr = 0.0F;

		if (horizontal > 0.0001D) {
			// Example: a target at +z (dx 0, dz 5) gives atan2 90, so yaw 0; a target at +x gives
			// yaw -90.
			float targetYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
			float deltaYaw = Mth.m_14177_(targetYaw - currentYaw);
			float maxYawStep = BASE_YAW_TURN_SPEED * rotMult;
			// Example: a 40 degree yaw error at multiplier 1 turns 16 degrees this tick and leaves
			// 24 degrees remaining.
			float yawStep = Mth.m_14036_(deltaYaw, -maxYawStep, maxYawStep);
			newYaw = currentYaw + yawStep;
			remainingYawErr = Math.abs(deltaYaw - yawStep); // remaining yaw error
		}

		// The target pitch is clamped first, so pitch error is measured against the nearest
		// reachable pitch, not the raw angle.
		float targetPitch = clampPitch(computePitchDegrees(pivot, targetPos));
		float currentPitch = this.getAimPitch();
		float deltaPitch = targetPitch - currentPitch;
		float maxPitchStep = BASE_PITCH_TURN_SPEED * rotMult;
		float pitchStep = Mth.m_14036_(deltaPitch, -maxPitchStep, maxPitchStep);
		float newPitch = clampPitch(currentPitch + pitchStep);
		float remainingPitchErr = Math.abs(targetPitch - newPitch); // remaining pitch error

		// Yaw is written to the entity and two rotation fields, and pitch goes through setAimPitch
		// so the synced copy follows.
		this.m_146922_(newYaw);
		this.setAimPitch(newPitch);
		this.m_5616_(newYaw);
		this.f_20883_ = newYaw;
		this.f_20885_ = newYaw;

		// Callers compare the larger remaining error against their firing tolerance.
		return Math.max(remainingYawErr, remainingPitchErr);
	}

	private void fireTurretBullet(Vec3 pivot, Vec3 aimPoint, double overflowDamageMultiplier) {
		if (this.m_9236_().f_46443_ || !this.m_6084_() || this.m_21224_()) return;

		float scale = this.m_6134_();
		boolean firedLeft = this.nextLeftBarrel;
		double sideSign = firedLeft ? -1.0 : 1.0;
		// Alternation flips before the event is sent, so the next call uses the other barrel.
		this.nextLeftBarrel = !this.nextLeftBarrel;

		this.m_9236_().m_7605_(this, firedLeft ? EVENT_FIRE_LEFT : EVENT_FIRE_RIGHT);

		Vec3 rawDir = aimPoint.m_82546_(pivot);
		Vec3 direction;
		// An aim point at the pivot has no direction, so the barrel's current forward vector is
		// used instead.
		if (rawDir.m_82556_() < 1.0E-5) {
			direction = TurretAimMath.computeTurretBasis(this.m_146908_(), this.getAimPitch()).forward();
		} else {
			direction = clampDirectionPitch(rawDir);
		}
		// The muzzle position is calibrated toward the aim point from the turret's yaw, pitch,
		// barrel side and scale.
		Vec3 muzzlePos = TurretAimMath.computeCalibratedMuzzlePosition(
				this.m_20182_(),
				aimPoint,
				this.m_146908_(),
				this.getAimPitch(),
				sideSign,
				scale
		);

		// Bullet damage comes from the attack damage attribute, scaled by the overflow multiplier.
		float damage = (float) (this.m_21133_(Attributes.f_22281_) * overflowDamageMultiplier);
		DroneBullet bullet = new DroneBullet(this.m_9236_(), this, damage);
		bullet.m_6034_(muzzlePos.f_82479_, muzzlePos.f_82480_, muzzlePos.f_82481_);
		bullet.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, BULLET_SPEED, BULLET_SPREAD);
		bullet.setSpawnOrigin(pivot);
		// Shot sounds are throttled to at most one every 2 ticks, even when several bullets fire
		// in one tick.
		if (this.f_19797_ - this.lastShootSoundTick >= 2) {
			this.lastShootSoundTick = this.f_19797_;
			this.m_9236_().m_6263_(
					null,
					this.m_20185_(), this.m_20186_(), this.m_20189_(),
					ModSounds.TURRET_SHOOT.get(),
					SoundSource.NEUTRAL,
					0.55F,
					0.94F + this.f_19796_.m_188501_() * 0.12F
			);
		}
		// If the muzzle lies within 0.2 blocks of the pivot, the hit check uses a segment of 0.65
		// times max(0.75, scale) along the firing direction; at scale 0.5 that is 0.4875 blocks.
		final Vec3 immediateEnd = muzzlePos.m_82557_(pivot) < 0.04 ? pivot.m_82549_(direction.m_82490_(0.65 * Math.max(0.75, scale))) : muzzlePos;
		// A bullet that hits between pivot and muzzle is resolved at once and never added to the
		// level.
		if (bullet.tryImmediateSpawnHit(pivot, immediateEnd)) {
			return;
		}
		this.m_9236_().m_7967_(bullet);
	}

	private void prepareWarMachineReloadVolley() {
		UUID ownerUuid = this.m_21805_();
		if (ownerUuid == null) {
			return;
		}

		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		// A negative mod level counts as 0 in the volley computation.
		int modLevel = Math.max(0, ModLevelManager.getModLevel(ownerUuid));
		int basePairs = TurretVariantManager.getMissileBasePairs(server, ownerUuid);
		int levelsPerPair = TurretVariantManager.getMissileLevelsPerPair(server, ownerUuid);
		int maxPairs = TurretVariantManager.getMissileMaxPairs(server, ownerUuid);

		TurretAimMath.MissileVolleyComputation volley = TurretAimMath.computeWarMachineMissileVolley(
				modLevel, basePairs, levelsPerPair, maxPairs);
		// Zero pairs leaves the volley counters at the 0 set by enterReloadPause, so no missiles
		// fire.
		if (volley.actualPairs() <= 0) {
			return;
		}
		double damageRatio = TurretVariantManager.getMissileDamageRatio(server, ownerUuid);
		double blastRadius = TurretVariantManager.getMissileBlastRadius(server, ownerUuid);
		// Example: an attack attribute of 0.35 with ratio 2 and overflow multiplier 1 gives 0.7
		// damage per missile.
		this.volleyMissileDamage = (float) (this.m_21133_(Attributes.f_22281_) * damageRatio * volley.overflowDamageMultiplier());
		this.volleyMissileBlastRadius = blastRadius;
		this.volleyTotalPairs = volley.actualPairs();
		this.volleyFiredPairs = 0;
		this.m_9236_().m_6263_(
				null,
				this.m_20185_(), this.m_20186_(), this.m_20189_(),
				ModSounds.TURRET_MISSILE_VOLLEY.get(),
				SoundSource.NEUTRAL,
				0.65F,
				0.95F + this.f_19796_.m_188501_() * 0.10F
		);
	}

	private void tickWarMachineReloadMissiles(Vec3 pivot, @Nullable LivingEntity target) {
		// Losing the war-machine flag or dying cancels the rest of the volley.
		if (!this.hasWarMachine() || !this.m_6084_() || this.m_21224_()) {
			this.volleyTotalPairs = 0;
			this.volleyFiredPairs = 0;
			return;
		}
		if (this.volleyFiredPairs >= this.volleyTotalPairs) {
			return;
		}
		// Elapsed ticks since reload start; TurretAimMath spreads the planned pairs over the
		// reload length from it.
		int elapsed = Math.max(0, this.reloadTotalTicks - this.reloadTicksRemaining);
		int pairsThisTick = TurretAimMath.computeMissilePairsToFireThisTick(
				this.volleyTotalPairs, this.reloadTotalTicks, elapsed, this.volleyFiredPairs);
		for (int i = 0; i < pairsThisTick && this.volleyFiredPairs < this.volleyTotalPairs; i++) {
			// Passes at least 1 as the total so the spread ratio in fireMissilePair never divides
			// by zero.
			this.fireMissilePair(pivot, target, this.volleyFiredPairs, Math.max(1, this.volleyTotalPairs));
			this.volleyFiredPairs++;
		}
	}

	private void fireMissilePair(Vec3 pivot, @Nullable LivingEntity target, int pairIndex, int totalPairs) {
		if (this.m_9236_().f_46443_ || !this.m_6084_() || this.m_21224_()) {
			return;
		}
		float scale = this.m_6134_();
		float yawDeg = this.m_146908_();
		float pitchDeg = this.getAimPitch();
		TurretAimMath.TurretBasis basis = TurretAimMath.computeTurretBasis(yawDeg, pitchDeg);
		// Example: with 4 pairs, pair 2 has ratio 0.667 and lateral weight about 1.147; a lone
		// pair uses 0.35, giving 0.9725.
		double spreadRatio = totalPairs > 1 ? (double) pairIndex / (totalPairs - 1) : 0.35D;
		double lateralWeight = 0.78D + spreadRatio * 0.55D;
		// Upward weight cycles 0.22, 0.36, 0.50 by pair index, so consecutive pairs climb at
		// different angles.
		double upwardWeight = 0.22D + ((pairIndex % 3) * 0.14D);

		// The first pair is silent because prepareWarMachineReloadVolley already played the volley
		// sound; later launch sounds are spaced at least 2 ticks apart.
		if (pairIndex > 0 && this.f_19797_ - this.lastMissileSoundTick >= 2) {
			this.lastMissileSoundTick = this.f_19797_;
			this.m_9236_().m_6263_(
					null,
					this.m_20185_(), this.m_20186_(), this.m_20189_(),
					ModSounds.TURRET_MISSILE_LAUNCH.get(),
					SoundSource.NEUTRAL,
					0.42F,
					0.92F + this.f_19796_.m_188501_() * 0.16F
			);
		}

		// Each pair is two mirrored missiles, one per side, sharing the target, damage and blast
		// radius.
		for (double side : new double[] { -1.0D, 1.0D }) {
			Vec3 spawnPos = TurretAimMath.computeWarMachineMissileSpawnPosition(
					this.m_20182_(), yawDeg, pitchDeg, pairIndex, side, scale);
			// Launch direction mixes a fixed forward share with sideways and upward shares, then
			// is normalized, so the pair fans outward.
			Vec3 launchDir = basis.forward().m_82490_(0.55)
					.m_82549_(basis.right().m_82490_(side * lateralWeight))
					.m_82549_(basis.up().m_82490_(upwardWeight))
					.m_82541_();
			TurretMissileEntity missile = new TurretMissileEntity(
					this.m_9236_(),
					this,
					target,
					this.volleyMissileDamage,
					this.volleyMissileBlastRadius
			);
			missile.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
			missile.initLaunchDirection(launchDir);
			this.m_9236_().m_7967_(missile);
		}
	}


	/* =========================
	 * AbstractConstructEntity metadata & save data
	 * ========================= */

	@Override public String getConstructTypeId() { return "turret"; }

	@Override
	protected ConstructData createConstructDataForRegistration(ServerPlayer ownerPlayer) {
		// Registration data carries the type id, UUID and base health plus this turret's key and
		// variant flags.
		TurretConstructData data = new TurretConstructData(
				"turret", this.m_20148_(), this.getBaseMaxHealth());
		data.setInstanceKey(this.getInstanceKey());
		data.setVariantFlags(this.getVariantFlags());
		return data;
	}

	@Override
	public void onConstructAttributesRefreshed() { this.instanceParamsCached = false; }

	@Override
	protected void addTypeSpecificSaveData(CompoundTag tag) {
		// Saves the local key field, not the synced value; a turret without a local key writes no
		// key.
		if (this.instanceKey != null) tag.m_128359_("instanceKey", this.instanceKey);
		tag.m_128405_("variantFlags", this.getVariantFlags());
		tag.m_128405_("shotsFiredInBurst", this.shotsFiredInBurst);
		tag.m_128405_("reloadTicksRemaining", this.reloadTicksRemaining);
		tag.m_128405_("reloadTotalTicks", this.reloadTotalTicks);
		// Base yaw is saved only once set, so a turret that has never ticked picks it up on its
		// first server tick after loading.
		if (this.baseYawInitialized) tag.m_128350_("baseYaw", this.getBaseYaw());
		if (this.isPortable()) tag.m_128379_("portable", true);
	}

	@Override
	protected void readTypeSpecificSaveData(CompoundTag tag) {
		// Reload remaining is read before reload total so the total can be raised to at least the
		// remaining count.
		if (tag.m_128441_("instanceKey")) this.setInstanceKey(tag.m_128461_("instanceKey"));
		if (tag.m_128441_("variantFlags")) this.setVariantFlags(tag.m_128451_("variantFlags"));
		if (tag.m_128441_("shotsFiredInBurst")) this.shotsFiredInBurst = Math.max(0, tag.m_128451_("shotsFiredInBurst"));
		if (tag.m_128441_("reloadTicksRemaining")) this.reloadTicksRemaining = Math.max(0, tag.m_128451_("reloadTicksRemaining"));
		if (tag.m_128441_("reloadTotalTicks")) {
			this.reloadTotalTicks = Math.max(this.reloadTicksRemaining, tag.m_128451_("reloadTotalTicks"));
		}
		if (tag.m_128441_("baseYaw")) this.setBaseYaw(tag.m_128457_("baseYaw"));
		// A missing portable entry reads as false, so older saves load as non-portable.
		boolean portable = tag.m_128471_("portable");
		this.setPortable(portable);
		// Reapply the gravity state after loading.
		this.f_19794_ = false;
		// Gravity state is applied after setPortable so the loaded portable flag decides it.
		this.m_20242_(portable);
	}

	@Override
	protected void populateTypeSpecificData(ConstructData data) {
		// Copies the key always, and variant flags only into turret data.
		data.setInstanceKey(this.getInstanceKey());
		if (data instanceof TurretConstructData turretData) {
			turretData.setVariantFlags(this.getVariantFlags());
		}
	}

	/* =========================
	 * Push / movement overrides and attributes
	 * ========================= */

	@Override
	public boolean m_6094_() { return !this.isPortable() && this.m_6084_(); }

	/**
	 * Portable turrets ignore these incoming pushes, velocity pushes and knockback.
	 */
	@Override public void m_7334_(Entity entity) { if (this.isPortable()) return; super.m_7334_(entity); }
	@Override public void m_5997_(double x, double y, double z) { if (this.isPortable()) return; super.m_5997_(x, y, z); }
	/**
	 * Portable turrets push living entities overlapping their box, except the owner, using the
	 * standard pushable selector; others use the superclass behaviour.
	 */
	@Override protected void m_6138_() { if (this.isPortable()) { if (this.m_6084_()) { final UUID ownerId = this.m_21805_(); final Predicate<Entity> pushable = EntitySelector.m_20421_(this); this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_(), e -> !e.m_20148_().equals(ownerId) && pushable.test(e)).forEach(target -> this.m_7324_(target)); } } else super.m_6138_(); }
	@Override public void m_147240_(double strength, double x, double z) { if (this.isPortable()) return; super.m_147240_(strength, x, z); }
	/**
	 * Blocking movement keeps portable turrets fixed even if some code path sets velocity.
	 */
	@Override public void m_6478_(MoverType type, Vec3 pos) { if (this.isPortable()) return; super.m_6478_(type, pos); }
	@Override public boolean m_6063_() { return !this.isPortable() && super.m_6063_(); }
	@Override public PushReaction m_7752_() {
		return this.isPortable() ? PushReaction.IGNORE : super.m_7752_();
	}

	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		// Portable turrets return false here; otherwise the superclass decides.
		return !this.isPortable() && super.m_6785_(distanceToClosestPlayer);
	}

	/**
	 * Default attribute values for the entity type; bullet and missile damage scale from the
	 * attack-damage attribute, default 0.35.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, 30.0D)
				.m_22268_(Attributes.f_22277_, 25.0D)
				.m_22268_(Attributes.f_22281_, 0.35D)
				.m_22268_(Attributes.f_22278_, 1.0D);
	}
}
