// Stand-in for Minecraft: an entity with an id, uuid, level, position and old position, motion,
// rotation, a bounding box from its type's dimensions, removal, synced data and NBT save/load.
// Movement collides with full-cube blocks of the level.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID(); // uuid
    private Level level;
    public double f_19854_; // xo
    public double f_19855_; // yo
    public double f_19856_; // zo
    public double f_19790_; // xOld
    public double f_19791_; // yOld
    public double f_19792_; // zOld
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public float f_19859_; // yRotO
    public float f_19860_; // xRotO
    private AABB bb;
    private boolean onGround;
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public boolean f_19864_; // hurtMarked
    public float f_19789_; // fallDistance
    public boolean f_19794_; // noPhysics
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    protected final SynchedEntityData f_19804_; // entityData
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean noGravity;
    private boolean invulnerable;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        // The eye height is fixed at 0.85 of the type's height, here and in refreshDimensions; the
        // game takes it from getStandingEyeHeight, which subclasses override.
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
    }

    protected abstract void m_8097_(); // defineSynchedData

    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData

    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    public EntityType<?> m_6095_() { // getType
        return type;
    }

    public int m_19879_() { // getId
        return id;
    }

    public void m_20234_(int id) { // setId
        this.id = id;
    }

    public UUID m_20148_() { // getUUID
        return f_19820_;
    }

    public void m_20084_(UUID uuid) { // setUUID
        this.f_19820_ = uuid;
    }

    public Level m_9236_() { // level
        return level;
    }

    /** Stand-in: the level an entity is added to (vanilla's setLevel). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() { // getServer
        return level instanceof ServerLevel sl ? sl.m_7654_() : null;
    }

    public SynchedEntityData m_20088_() { // getEntityData
        return f_19804_;
    }

    public void m_7350_(EntityDataAccessor<?> key) { // onSyncedDataUpdated
    }

    public DamageSources m_269291_() { // damageSources
        return level.m_269111_();
    }

    /* ---------- position and box ---------- */

    public Vec3 m_20182_() { // position
        return position;
    }

    public BlockPos m_20183_() { // blockPosition
        return BlockPos.m_274446_(position);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20227_(double scale) { // getY(scale)
        return position.f_82480_ + dimensions.f_20378_ * scale;
    }

    public void m_20343_(double x, double y, double z) { // setPosRaw
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            this.position = new Vec3(x, y, z);
        }
    }

    public void m_6034_(double x, double y, double z) { // setPos
        m_20343_(x, y, z);
        this.bb = m_142242_();
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        m_20343_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        this.bb = m_142242_();
    }

    public void m_146867_() { // setOldPosAndRot
        this.f_19854_ = this.f_19790_ = m_20185_();
        this.f_19855_ = this.f_19791_ = m_20186_();
        this.f_19856_ = this.f_19792_ = m_20189_();
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    protected AABB m_142242_() { // makeBoundingBox
        return dimensions.m_20393_(position);
    }

    public AABB m_20191_() { // getBoundingBox
        return bb;
    }

    public void m_20011_(AABB box) { // setBoundingBox
        this.bb = box;
    }

    public AABB m_6921_() { // getBoundingBoxForCulling
        return bb;
    }

    public EntityDimensions m_6972_(Pose pose) { // getDimensions
        return type.m_20680_();
    }

    public Pose m_20089_() { // getPose
        // Always STANDING in this stub, whereas the game reads the pose from the entity's synced
        // data.
        return Pose.STANDING;
    }

    public void m_6210_() { // refreshDimensions
        this.dimensions = m_6972_(m_20089_());
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        this.bb = m_142242_();
    }

    public float m_20205_() { // getBbWidth
        return dimensions.f_20377_;
    }

    public float m_20206_() { // getBbHeight
        return dimensions.f_20378_;
    }

    public float m_20192_() { // getEyeHeight
        return eyeHeight;
    }

    public double m_20188_() { // getEyeY
        return position.f_82480_ + eyeHeight;
    }

    public Vec3 m_146892_() { // getEyePosition
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public double m_20280_(Entity other) { // distanceToSqr
        return position.m_82557_(other.position);
    }

    public float m_20270_(Entity other) { // distanceTo
        return (float) Math.sqrt(m_20280_(other));
    }

    /* ---------- rotation ---------- */

    public float m_146908_() { // getYRot
        return yRot;
    }

    public void m_146922_(float yRot) { // setYRot
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() { // getXRot
        return xRot;
    }

    public void m_146926_(float xRot) { // setXRot
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    public Vec3 m_20154_() { // getLookAngle
        return m_20171_(m_146909_(), m_146908_());
    }

    protected final Vec3 m_20171_(float xRot, float yRot) { // calculateViewVector
        float f = xRot * ((float) Math.PI / 180F);
        float f1 = -yRot * ((float) Math.PI / 180F);
        float f2 = Mth.m_14089_(f1);
        float f3 = Mth.m_14031_(f1);
        float f4 = Mth.m_14089_(f);
        float f5 = Mth.m_14031_(f);
        return new Vec3(f3 * f4, -f5, f2 * f4);
    }

    /* ---------- motion ---------- */

    public Vec3 m_20184_() { // getDeltaMovement
        return deltaMovement;
    }

    public void m_20256_(Vec3 v) { // setDeltaMovement
        this.deltaMovement = v;
    }

    public void m_20334_(double x, double y, double z) { // setDeltaMovement
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) { // push
        // Unlike the game, this does not set the hasImpulse flag that push sets there.
        m_20256_(deltaMovement.m_82520_(x, y, z));
    }

    /** push(Entity): both entities move apart, as in the game. */
    public void m_7334_(Entity other) {
        // The game first returns early for passengers of the same vehicle or when either entity
        // has noPhysics, and it skips the push for an entity that is a vehicle; this stub has none
        // of those checks.
        double dx = other.m_20185_() - m_20185_();
        double dz = other.m_20189_() - m_20189_();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max >= 0.01) {
            max = Math.sqrt(max);
            dx /= max;
            dz /= max;
            double inv = Math.min(1.0, 1.0 / max);
            dx *= inv * 0.05;
            dz *= inv * 0.05;
            if (m_6094_()) {
                m_5997_(-dx, 0.0, -dz);
            }
            if (other.m_6094_()) {
                other.m_5997_(dx, 0.0, dz);
            }
        }
    }

    public boolean m_6094_() { // isPushable
        return false;
    }

    public boolean m_6063_() { // isPushedByFluid
        return true;
    }

    public PushReaction m_7752_() { // getPistonPushReaction
        return PushReaction.NORMAL;
    }

    public boolean m_20096_() { // onGround
        return onGround;
    }

    public void m_6853_(boolean onGround) { // setOnGround
        this.onGround = onGround;
    }

    public boolean m_20068_() { // isNoGravity
        return noGravity;
    }

    public void m_20242_(boolean noGravity) { // setNoGravity
        this.noGravity = noGravity;
    }

    public boolean m_21515_() { // isEffectiveAi
        return !level.f_46443_;
    }

    public boolean m_6109_() { // isControlledByLocalInstance
        // The game first asks the controlling passenger (a player answers with isLocalPlayer) and
        // only then falls back to isEffectiveAi; this stub skips passengers.
        return m_21515_();
    }

    /** move: translates, colliding with the level's solid blocks unless noPhysics. */
    public void m_6478_(MoverType mover, Vec3 movement) {
        if (f_19794_) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            return;
        }
        // Collision here checks only the level's block boxes: there is no step-up, no collision
        // with other entities or the world border, and no block effects or sounds after the move.
        Vec3 allowed = collide(movement);
        if (allowed.m_82556_() > 1.0E-7) {
            m_6034_(m_20185_() + allowed.f_82479_, m_20186_() + allowed.f_82480_, m_20189_() + allowed.f_82481_);
        }
        boolean xBlocked = !Mth.m_14082_(movement.f_82479_, allowed.f_82479_);
        boolean zBlocked = !Mth.m_14082_(movement.f_82481_, allowed.f_82481_);
        this.f_19862_ = xBlocked || zBlocked;
        this.f_19863_ = movement.f_82480_ != allowed.f_82480_;
        this.onGround = f_19863_ && movement.f_82480_ < 0.0;
        if (onGround) {
            if (f_19789_ > 0.0F) {
                m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            }
            this.f_19789_ = 0.0F;
        } else if (allowed.f_82480_ < 0.0) {
            this.f_19789_ -= (float) allowed.f_82480_;
        }
        if (f_19862_) {
            m_20334_(xBlocked ? 0.0 : deltaMovement.f_82479_, deltaMovement.f_82480_, zBlocked ? 0.0 : deltaMovement.f_82481_);
        }
        if (f_19863_) {
            m_20334_(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        }
    }

    private Vec3 collide(Vec3 movement) {
        List<AABB> blocks = level.blockCollisions(bb.m_82369_(movement));
        if (blocks.isEmpty()) {
            return movement;
        }
        AABB box = bb;
        // Y is always clipped first, then X, then Z; the game clips Z before X when the Z movement
        // is larger, so corner cases can end at different positions.
        double dy = clipAxis(blocks, box, movement.f_82480_, 1);
        box = box.m_82386_(0, dy, 0);
        double dx = clipAxis(blocks, box, movement.f_82479_, 0);
        box = box.m_82386_(dx, 0, 0);
        double dz = clipAxis(blocks, box, movement.f_82481_, 2);
        return new Vec3(dx, dy, dz);
    }

    /** How far the box may move along one axis before touching a block box. */
    private static double clipAxis(List<AABB> blocks, AABB box, double d, int axis) {
        if (Math.abs(d) < 1.0E-7) {
            return 0.0;
        }
        for (AABB b : blocks) {
            boolean overlapOthers = switch (axis) {
                case 0 -> box.f_82289_ < b.f_82292_ - 1.0E-7 && box.f_82292_ > b.f_82289_ + 1.0E-7
                        && box.f_82290_ < b.f_82293_ - 1.0E-7 && box.f_82293_ > b.f_82290_ + 1.0E-7;
                case 1 -> box.f_82288_ < b.f_82291_ - 1.0E-7 && box.f_82291_ > b.f_82288_ + 1.0E-7
                        && box.f_82290_ < b.f_82293_ - 1.0E-7 && box.f_82293_ > b.f_82290_ + 1.0E-7;
                default -> box.f_82288_ < b.f_82291_ - 1.0E-7 && box.f_82291_ > b.f_82288_ + 1.0E-7
                        && box.f_82289_ < b.f_82292_ - 1.0E-7 && box.f_82292_ > b.f_82289_ + 1.0E-7;
            };
            if (!overlapOthers) {
                continue;
            }
            double boxMin = axis == 0 ? box.f_82288_ : axis == 1 ? box.f_82289_ : box.f_82290_;
            double boxMax = axis == 0 ? box.f_82291_ : axis == 1 ? box.f_82292_ : box.f_82293_;
            double bMin = axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_;
            double bMax = axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_;
            if (d > 0 && boxMax <= bMin + 1.0E-7) {
                d = Math.min(d, bMin - boxMax);
            } else if (d < 0 && boxMin >= bMax - 1.0E-7) {
                d = Math.max(d, bMax - boxMin);
            }
        }
        return d;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { // causeFallDamage
        return false;
    }

    /* ---------- ticking and removal ---------- */

    public void m_8119_() { // tick
        m_6075_();
    }

    public void m_6075_() { // baseTick
        // The game's baseTick also handles fire, fluids, portals and falling below the world; this
        // stub does none of that.
        if (f_19802_ > 0) {
            f_19802_--;
        }
    }

    public void m_7822_(byte id) { // handleEntityEvent
    }

    public boolean m_6084_() { // isAlive
        return !m_213877_();
    }

    public boolean m_213877_() { // isRemoved
        return removalReason != null;
    }

    public void m_142687_(RemovalReason reason) { // remove
        m_142467_(reason);
    }

    public void m_142467_(RemovalReason reason) { // setRemoved (the client level removes its copies with it)
        if (removalReason == null) {
            this.removalReason = reason;
            if (level != null) {
                level.removeEntity(this);
            }
        }
    }

    public void m_146870_() { // discard
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() { // kill
        m_142687_(RemovalReason.KILLED);
    }

    /** Forge: called when the entity enters a level. */
    public void onAddedToWorld() {
    }

    /** Forge: called when the entity leaves a level. */
    public void onRemovedFromWorld() {
    }

    /* ---------- damage and odds ---------- */

    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Always false without marking the entity hurt; the game's base hurt calls markHurt, which
        // sets hurtMarked, unless the entity is invulnerable to the source.
        return false;
    }

    public boolean m_20147_() { // isInvulnerable
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) { // setInvulnerable
        this.invulnerable = invulnerable;
    }

    public boolean m_6087_() { // isPickable
        return false;
    }

    public boolean m_5829_() { // canBeCollidedWith
        return false;
    }

    public boolean m_6097_() { // isAttackable
        return true;
    }

    public boolean m_271807_() {
        return false;
    }

    public boolean m_5833_() { // isSpectator
        return false;
    }

    public boolean m_6783_(double distanceSqr) { // shouldRenderAtSqrDistance
        // The game also replaces a NaN box size with 1 and multiplies by a view-distance scale
        // that defaults to 1.0; both steps are left out here.
        double d = bb.m_82309_() * 64.0;
        return distanceSqr < d * d;
    }

    /** Forge: multipart entities expose their parts. */
    public boolean isMultipartEntity() {
        return false;
    }

    public net.minecraftforge.entity.PartEntity<?>[] getParts() {
        return null;
    }

    /** Forge: data a mod keeps on the entity, saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /* ---------- NBT ---------- */

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only these keys are written; the game also saves air, fire, portal cooldown, custom
        // name, silence, glowing, tags and passengers.
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rot = new ListTag();
        rot.add(FloatTag.m_128566_(yRot));
        rot.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rot = tag.m_128437_("Rotation", 5);
        // Motion is read as is; the game zeroes any component whose absolute value exceeds 10 and
        // throws on non-finite positions or rotations.
        m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        m_7678_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2), rot.m_128775_(0), rot.m_128775_(1));
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.onGround = tag.m_128471_("OnGround");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            this.f_19820_ = tag.m_128342_("UUID");
        }
        this.noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData").m_6426_();
        }
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            list.add(DoubleTag.m_128500_(v));
        }
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "](" + String.format("%.2f, %.2f, %.2f", m_20185_(), m_20186_(),
                m_20189_()) + ")";
    }

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() { // shouldDestroy
            return destroy;
        }
    }
}
