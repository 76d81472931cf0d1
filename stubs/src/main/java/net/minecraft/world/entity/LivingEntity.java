// Stand-in for Minecraft: a living entity: health (synced), attributes from its type's supplier,
// hurt with invulnerability ticks and Forge's attack/hurt/damage/death events, armor, death after
// 20 ticks, knockback, pushing, held and worn items, simple travel with gravity and friction.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public int f_20916_; // hurtTime
    public int f_20919_; // deathTime
    protected boolean f_20890_; // dead
    protected float f_20898_; // lastHurt
    public float f_20900_; // xxa
    public float f_20901_; // yya
    public float f_20902_; // zza
    public boolean f_20911_; // swinging
    public net.minecraft.world.InteractionHand f_20912_; // swingingArm

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.m_21153_(this.m_21233_());
        this.f_20883_ = this.f_20885_ = this.m_146908_();
    }

    /** swing: the arm starts its swing (the stand-in has no swing animation to run). */
    public void m_6674_(net.minecraft.world.InteractionHand hand) {
        this.f_20911_ = true;
        this.f_20912_ = hand;
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    /* ---------- attributes and health ---------- */

    public AttributeInstance m_21051_(Attribute attribute) { // getAttribute
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) { // getAttributeValue
        return attributes.m_22181_(attribute);
    }

    public float m_21223_() { // getHealth
        return this.f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void m_21153_(float health) { // setHealth
        this.f_19804_.m_135381_(DATA_HEALTH_ID, Mth.m_14036_(health, 0.0F, m_21233_()));
    }

    public final float m_21233_() { // getMaxHealth
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) { // heal
        float health = m_21223_();
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public boolean m_21224_() { // isDeadOrDying
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() { // isAlive
        return !m_213877_() && m_21223_() > 0.0F;
    }

    public float m_6134_() { // getScale
        return 1.0F;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).m_20388_(m_6134_());
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    public void m_5616_(float yHeadRot) { // setYHeadRot
        this.f_20885_ = yHeadRot;
    }

    /* ---------- damage and death ---------- */

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_20147_() || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (this.f_19802_ > 10) {
            if (amount <= this.f_20898_) {
                return false;
            }
            m_6475_(source, amount - this.f_20898_);
            this.f_20898_ = amount;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            m_6475_(source, amount);
            this.f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        // Knockback is applied for every source with an attacker; the game skips damage types
        // tagged no_knockback and blocked hits.
        if (attacker != null) {
            // pushed away from whoever caused the damage
            m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        // Death follows straight away here; the game first gives a held totem of undying the
        // chance to cancel it.
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** actuallyHurt: Forge's hurt event, armor, Forge's damage event, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        // Only armor reduces the amount here; the game also applies resistance, protection
        // enchantments and absorption hearts between the two events.
        amount = m_21161_(source, hurt.getAmount());
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) {
            return;
        }
        m_21153_(m_21223_() - damage.getAmount());
    }

    /** getDamageAfterArmorAbsorb: the game's armor formula. */
    protected float m_21161_(DamageSource source, float amount) {
        // The source is ignored here, so every damage type is reduced by armor, unlike the game,
        // which returns the amount unchanged for damage types tagged bypasses_armor.
        float armor = (float) m_21133_(Attributes.f_22284_);
        float toughness = (float) m_21133_(Attributes.f_22285_);
        if (armor <= 0.0F) {
            return amount;
        }
        float f = 2.0F + toughness / 4.0F;
        float f1 = Mth.m_14036_(armor - amount / f, armor * 0.2F, 20.0F);
        return amount * (1.0F - f1 / 25.0F);
    }

    /** die */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // Only the dead flag and entity event 3 happen here; the game also drops loot and
        // experience and credits the killer.
        if (!m_213877_() && !this.f_20890_) {
            this.f_20890_ = true;
            m_9236_().m_7605_(this, (byte) 3);
        }
    }

    /** tickDeath: the body is removed 20 ticks after death. */
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            // Removed without entity event 60, which the game broadcasts first for the death
            // particles.
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        x = event.getRatioX();
        z = event.getRatioZ();
        if (strength > 0.0) {
            Vec3 v = m_20184_();
            Vec3 dir = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
            m_20334_(v.f_82479_ / 2.0 - dir.f_82479_,
                    m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - dir.f_82481_);
        }
    }

    /* ---------- items ---------- */

    public ItemStack m_6844_(EquipmentSlot slot) { // getItemBySlot
        return items.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        items.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { // getMainHandItem
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /* ---------- ticking ---------- */

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        super.m_6075_();
        if (this.f_20916_ > 0) {
            --this.f_20916_;
        }
        if (m_21224_() && !m_9236_().f_46443_) {
            m_6153_();
        }
    }

    /** aiStep: AI on the server, then travel and pushing. */
    public void m_8107_() {
        if (m_21515_() && !m_21224_()) {
            m_6140_();
        }
        // travel never reads this input, so the movement fields move nothing here, unlike the
        // game.
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
        m_6138_();
    }

    /** serverAiStep */
    protected void m_6140_() {
    }

    /** travel: gravity 0.08, block friction 0.6, air drag 0.98, as on plain ground in the game. */
    public void m_7023_(Vec3 input) {
        if (!m_6109_()) {
            return;
        }
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double vy = v.f_82480_;
        if (!m_20068_()) {
            vy -= 0.08;
        }
        m_20334_(v.f_82479_ * friction, vy * 0.98, v.f_82481_ * friction);
    }

    /** pushEntities */
    protected void m_6138_() {
        // Pushes every overlapping pushable entity with no cramming limit, where the game damages
        // a mob crowded past the maxEntityCramming rule.
        List<Entity> list = m_9236_().m_6249_(this, m_20191_(), EntitySelector.m_20421_(this));
        for (Entity e : list) {
            m_7324_(e);
        }
    }

    /** doPush */
    protected void m_7324_(Entity entity) {
        entity.m_7334_(this);
    }

    /* ---------- NBT ---------- */

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128376_("DeathTime", (short) f_20919_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) {
            m_21153_(tag.m_128457_("Health"));
        }
        this.f_20916_ = tag.m_128448_("HurtTime");
        this.f_20919_ = tag.m_128448_("DeathTime");
    }
}
