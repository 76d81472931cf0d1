/*
 * Defines a flying construct that circles its owner, closes on the current target and fires beams
 * through DroneBeamManager. Its variant tags and its instance key, the id of the drone module item
 * it belongs to, are kept in synced entity data, so the client sees them too. The instance key
 * selects which definitions DroneInstanceParams reads for health, damage, attack interval, ranges
 * and speed. Those derived stats are cached in fields that are marked stale when the key changes,
 * when attributes are refreshed, and every 20 ticks.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.jaltefen.gy_trinket.core.entity.construct.FlyingConstructEntity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 无人机构造体 —— 环绕所有者飞行, 锁定所有者的敌人并发射激光 ({@link DroneBeamManager}).
 * 变体 (突击 / 防御 / 指挥) 由实例标签决定, 标签随实体保存与同步.
 */
public class DroneConstructEntity extends FlyingConstructEntity {

    /**
     * Variant tags checked by the isXxxDrone methods; they are stored in the comma-joined
     * DATA_DRONE_TAGS string.
     */
    public static final String TAG_ASSAULT = "assault";
    public static final String TAG_DEFENSE = "defense";
    public static final String TAG_COMMANDER = "commander";

    /** Used when the definitions give no positive value (their fallback is 0). */
    private static final double DEFAULT_ATTACK_INTERVAL_SECONDS = 0.5D;
    /**
     * Used when the definitions give no positive target range; it is also the follow-range
     * attribute default in createAttributes.
     */
    private static final double DEFAULT_TARGET_RANGE = 16.0D;
    /**
     * Horizontal radius, in blocks, of the circle flown around the owner when there is no target.
     */
    private static final double ORBIT_RADIUS = 2.5D;
    /**
     * Height in blocks above the owner's position at which the orbit is flown.
     */
    private static final double ORBIT_HEIGHT = 2.0D;
    /** Distance kept from the target while attacking. */
    private static final double ENGAGE_DISTANCE = 6.0D;
    /**
     * Base flight speed passed to flyTo; the instance's move speed multiplies it.
     */
    private static final double BASE_FLY_SPEED = 0.35D;

    /**
     * An empty string stands for "no instance key", because synced strings cannot be null;
     * getInstanceKey maps it back to null.
     */
    private static final EntityDataAccessor<String> DATA_INSTANCE_KEY =
            SynchedEntityData.m_135353_(DroneConstructEntity.class, EntityDataSerializers.f_135030_);
    /** Variant tags, comma separated. */
    private static final EntityDataAccessor<String> DATA_DRONE_TAGS =
            SynchedEntityData.m_135353_(DroneConstructEntity.class, EntityDataSerializers.f_135030_);

    /**
     * When false, the next ensureParams call re-reads every cached stat below; setInstanceKey,
     * onConstructAttributesRefreshed and the tick clear it.
     */
    private boolean paramsCached;
    /**
     * Ticks between shots, at least 1, worked out from the interval in seconds and the attack
     * speed multiplier.
     */
    private int attackIntervalTicks;
    /**
     * Beam reach checked in attack, never more than DroneBeamManager.BEAM_LENGTH.
     */
    private double attackRange;
    private double targetRange;
    /**
     * Multiplier on BASE_FLY_SPEED, always positive after ensureParams.
     */
    private double moveSpeed;

    /**
     * Entity-type constructor used by the registry; with a null server and an empty key, resolve
     * yields each key's fallback, so a drone starts with the definitions' defaults.
     */
    public DroneConstructEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.baseMaxHealth = DroneInstanceParams.resolve(null, "", DroneInstanceParams.KEY_BASE_HEALTH);
        this.baseAttackDamage = DroneInstanceParams.resolve(null, "", DroneInstanceParams.KEY_BASE_DAMAGE);
    }

    /**
     * Spawning constructor; it needs ModEntities.DRONE_CONSTRUCT to be registered already, because
     * it reads that type.
     */
    public DroneConstructEntity(Level level, UUID ownerUUID, @Nullable String instanceKey, Set<String> tags) {
        this(ModEntities.DRONE_CONSTRUCT.get(), level);
        this.setOwnerUUID(ownerUUID);
        this.setInstanceKey(instanceKey);
        this.setDroneTags(tags);
    }

    @Override
    protected void m_8097_() {
        // Adds both synced string entries with empty defaults after the parent's entries, so an
        // unset key reads as null and unset tags read as an empty set.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_INSTANCE_KEY, "");
        this.f_19804_.m_135372_(DATA_DRONE_TAGS, "");
    }

    /* ---------- variant and instance ---------- */

    public Set<String> getDroneTags() {
        // Splits the stored string on commas; an empty string yields an empty set rather than a
        // set holding one "" entry.
        String joined = this.f_19804_.m_135370_(DATA_DRONE_TAGS);
        return joined.isEmpty() ? Set.of() : new HashSet<>(Arrays.asList(joined.split(",")));
    }

    public void setDroneTags(Set<String> tags) {
        // Sorting through a TreeSet gives one fixed string per set, whatever order the caller's
        // set iterates in; for example {defense, assault} is stored as "assault,defense".
        this.f_19804_.m_135381_(DATA_DRONE_TAGS, String.join(",", new TreeSet<>(tags)));
    }

    public boolean isAssaultDrone() {
        return getDroneTags().contains(TAG_ASSAULT);
    }

    public boolean isDefenseDrone() {
        return getDroneTags().contains(TAG_DEFENSE);
    }

    public boolean isCommanderDrone() {
        return getDroneTags().contains(TAG_COMMANDER);
    }

    @Nullable
    @Override
    public String getInstanceKey() {
        String key = this.f_19804_.m_135370_(DATA_INSTANCE_KEY);
        return key.isEmpty() ? null : key;
    }

    /**
     * Clearing paramsCached makes the next stat read use the new key's definitions.
     */
    public void setInstanceKey(@Nullable String instanceKey) {
        this.f_19804_.m_135381_(DATA_INSTANCE_KEY, instanceKey == null ? "" : instanceKey);
        this.paramsCached = false;
    }

    @Override
    public Set<String> getInstanceTags() {
        // The parent's tags are merged with this drone's variant tags, so callers see both.
        Set<String> tags = super.getInstanceTags();
        tags.addAll(getDroneTags());
        return tags;
    }

    @Override
    public String getConstructTypeId() {
        return DroneConstructTypes.DRONE;
    }

    /* ---------- stats from the drone module's definitions ---------- */

    private double resolveParam(String key, double fallback) {
        // Without an instance key, no definitions are looked up and the caller's fallback is
        // returned.
        String instanceKey = getInstanceKey();
        if (instanceKey == null) {
            return fallback;
        }
        // The client uses the client-side resolver, and the server uses the running server's
        // definitions.
        return this.m_9236_().f_46443_
                ? DroneInstanceParams.resolveClient(instanceKey, key)
                : DroneInstanceParams.resolve(ServerLifecycleHooks.getCurrentServer(), instanceKey, key);
    }

    @Override
    public double getBaseMaxHealth() {
        // The parent's value is the fallback, used only when there is no instance key.
        return resolveParam(DroneInstanceParams.KEY_BASE_HEALTH, super.getBaseMaxHealth());
    }

    @Override
    public double getBaseAttackDamage() {
        return resolveParam(DroneInstanceParams.KEY_BASE_DAMAGE, super.getBaseAttackDamage());
    }

    @Override
    public void onConstructAttributesRefreshed() {
        this.paramsCached = false;
    }

    /**
     * Reads every cached stat at once; it sets the flag first and then fills the fields.
     */
    private void ensureParams() {
        if (this.paramsCached) {
            return;
        }
        this.paramsCached = true;
        // Interval, ranges and speed fall back to 0 in the definitions; non-positive values take
        // the drone's own defaults.
        double interval = resolveParam(DroneInstanceParams.KEY_ATTACK_INTERVAL, 0.0D);
        double seconds = interval > 0.0D ? interval : DEFAULT_ATTACK_INTERVAL_SECONDS;
        double speedMul = Math.max(0.05D, getAttackSpeedMultiplier());
        // Example: a 0.5 s interval with multiplier 1 gives round(0.5 × 20 / 1) = 10 ticks, and
        // multiplier 2 gives 5. The 0.05 floor caps the interval at 200 ticks for 0.5 s, and the
        // outer max keeps it at 1 tick or more.
        this.attackIntervalTicks = Math.max(1, (int) Math.round(seconds * 20.0D / speedMul));
        double range = resolveParam(DroneInstanceParams.KEY_ATTACK_RANGE, 0.0D);
        // A positive range is clamped to the beam length; zero or negative means the full beam
        // length.
        this.attackRange = range > 0.0D ? Math.min(range, DroneBeamManager.BEAM_LENGTH) : DroneBeamManager.BEAM_LENGTH;
        double target = resolveParam(DroneInstanceParams.KEY_TARGET_RANGE, 0.0D);
        this.targetRange = target > 0.0D ? target : DEFAULT_TARGET_RANGE;
        // The fallback here is 1.0 rather than 0, so without definitions the drone flies at
        // BASE_FLY_SPEED.
        double move = resolveParam(DroneInstanceParams.KEY_MOVE_SPEED, 1.0D);
        this.moveSpeed = move > 0.0D ? move : 1.0D;
    }

    @Override
    protected int attackIntervalTicks() {
        ensureParams();
        return this.attackIntervalTicks;
    }

    @Override
    protected double targetRange() {
        ensureParams();
        return this.targetRange;
    }

    /* ---------- tick ---------- */

    @Override
    public void m_8119_() {
        // The definitions are read again once a second.
        if (this.f_19797_ % 20 == 0) {
            // Only marks the cache stale; the values are re-read lazily on the next stat access in
            // this tick.
            this.paramsCached = false;
        }
        super.m_8119_();
    }

    @Override
    protected void move(@Nullable LivingEntity owner) {
        // Brings moveSpeed up to date before flyTo uses it.
        ensureParams();
        Vec3 desired = desiredPosition(owner);
        if (desired == null) {
            // With no target and no owner, the velocity is halved each tick, so the drone drifts
            // to a stop.
            this.m_20256_(this.m_20184_().m_82490_(0.5D));
        } else {
            flyTo(desired, BASE_FLY_SPEED * this.moveSpeed);
        }
        faceTarget();
    }

    /** Orbits the owner, or holds ENGAGE_DISTANCE from the target on the drone's side. */
    @Nullable
    private Vec3 desiredPosition(@Nullable LivingEntity owner) {
        // With a target, the goal is 6 blocks from the centre of the target's bounding box, along
        // the line towards the drone, raised 1 block. Example: a drone at aim + (10, 0, 0) heads
        // for aim + (6, 1, 0).
        if (this.currentTarget != null) {
            Vec3 aim = this.currentTarget.m_20191_().m_82399_();
            Vec3 away = this.m_20182_().m_82546_(aim);
            // If the drone sits at the aim point, the direction has no length; straight up is used
            // so that normalising stays valid.
            if (away.m_82556_() < 1.0E-6) {
                away = new Vec3(0.0D, 1.0D, 0.0D);
            }
            return aim.m_82549_(away.m_82541_().m_82490_(ENGAGE_DISTANCE)).m_82520_(0.0D, 1.0D, 0.0D);
        }
        if (owner == null) {
            return null;
        }
        // Advances 4 degrees per tick, a full circle every 90 ticks, plus a phase from the UUID
        // hash masked to at most 359 degrees, so drones spawned together start at different
        // angles.
        double angle = Math.toRadians(this.f_19797_ * 4.0D + (this.m_20148_().hashCode() & 359));
        return owner.m_20182_().m_82520_(Math.cos(angle) * ORBIT_RADIUS, ORBIT_HEIGHT, Math.sin(angle) * ORBIT_RADIUS);
    }

    private void faceTarget() {
        // Looks at the target from the beam origin when there is one, otherwise along the current
        // velocity.
        Vec3 look = this.currentTarget != null
                ? this.currentTarget.m_20191_().m_82399_().m_82546_(beamOrigin())
                : this.m_20184_();
        double horizontal = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
        // A near-zero look vector, such as a hovering drone with no target, keeps the previous
        // rotation instead of snapping to an arbitrary yaw.
        if (horizontal < 1.0E-4 && Math.abs(look.f_82480_) < 1.0E-4) {
            return;
        }
        // atan2(z, x) converted to degrees, minus 90, turns the direction into the game's yaw
        // convention.
        float yaw = (float) (Mth.m_14136_(look.f_82481_, look.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        // Pitch follows the target only; while just flying, the drone is held level.
        float pitch = this.currentTarget != null
                ? (float) (-(Mth.m_14136_(look.f_82480_, horizontal) * (180.0D / Math.PI)))
                : 0.0F;
        this.m_146922_(yaw);
        this.m_146926_(Mth.m_14036_(pitch, -90.0F, 90.0F));
        // Head and body yaw are set to the same value as the yaw, so the model does not lag behind
        // the turn.
        this.m_5616_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
    }

    /**
     * Beams start at the drone's bounding-box centre; faceTarget aims from the same point, so the
     * drone's look and the shot line up.
     */
    private Vec3 beamOrigin() {
        return this.m_20191_().m_82399_();
    }

    /** Fires at the target if it is within attack range; the beam hits everything valid on its line. */
    @Override
    protected boolean attack(LivingEntity target) {
        // Only the server fires; on the client this reports no attack.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        Vec3 start = beamOrigin();
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(start);
        // The distance is measured centre to centre; a target farther away than attackRange gets
        // no shot, and false is returned.
        if (toTarget.m_82553_() > this.attackRange) {
            return false;
        }
        // Damage is the current attack-damage attribute value, whose base is set in
        // createAttributes.
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        DroneBeamManager.fireBeam(serverLevel, this, start, toTarget, damage, this.m_21805_());
        return true;
    }

    /* ---------- physics ---------- */

    @Override
    public float m_6134_() {
        // The entity's scale follows the construct's size multiplier.
        return (float) this.getSizeMultiplier();
    }

    /* ---------- save data ---------- */

    @Override
    protected void addTypeSpecificSaveData(CompoundTag tag) {
        String key = this.getInstanceKey();
        if (key != null) {
            // The key is written only when present, and the read side checks for it.
            tag.m_128359_("instanceKey", key);
        }
        // Tags are always written as the stored comma string, even when it is empty.
        tag.m_128359_("droneTags", this.f_19804_.m_135370_(DATA_DRONE_TAGS));
    }

    @Override
    protected void readTypeSpecificSaveData(CompoundTag tag) {
        // Going through setInstanceKey also marks the cached stats stale.
        if (tag.m_128441_("instanceKey")) {
            this.setInstanceKey(tag.m_128461_("instanceKey"));
        }
        // A missing entry reads as an empty string, which means no tags.
        this.f_19804_.m_135381_(DATA_DRONE_TAGS, tag.m_128461_("droneTags"));
    }

    /**
     * Base attributes: 5 max health, follow range equal to DEFAULT_TARGET_RANGE, and 0.3 attack
     * damage.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 5.0D)
                .m_22268_(Attributes.f_22277_, DEFAULT_TARGET_RANGE)
                .m_22268_(Attributes.f_22281_, 0.3D);
    }
}
