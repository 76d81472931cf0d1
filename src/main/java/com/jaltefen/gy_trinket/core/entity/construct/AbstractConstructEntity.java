/*
 * Owned mob base for constructs. refreshConstructAttributes sets max health, attack damage and the
 * speed, rotation and size multipliers from base values plus the owner's bonus attributes, which
 * are looked up through AttributeManager by type id and tags. checkManagerRegistration adopts or
 * discards entities that ConstructManager does not know, and fillConstructData copies position and
 * health into a record. Death or a qualifying removal unregisters the entity. Subclasses supply
 * the type id and may add instance keys, save fields and record fields through the empty hooks.
 */
package com.jaltefen.gy_trinket.core.entity.construct;

import com.jaltefen.gy_trinket.core.attribute.AttributeManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * 构造体实体基类 —— 有所有者的 PathfinderMob; 属性由基础值与所有者的构造体加成
 * ("construct_&lt;类型&gt;[_&lt;标签&gt;]_&lt;项&gt;_percent") 计算, 死亡或移除时从 ConstructManager 注销.
 */
public abstract class AbstractConstructEntity extends PathfinderMob implements OwnableEntity {

    /**
     * These are starting values that refreshConstructAttributes scales by the owner's bonuses;
     * subclasses may assign others.
     */
    protected double baseMaxHealth = 20.0D;
    protected double baseAttackDamage = 1.0D;

    @Nullable
    private UUID ownerUUID;
    /**
     * These stay at 1.0 until refreshConstructAttributes runs. m_7380_ does not write them, so a
     * reloaded entity starts at 1.0 again until the next refresh.
     */
    private double sizeMultiplier = 1.0D;
    private double attackSpeedMultiplier = 1.0D;
    private double rotationSpeedMultiplier = 1.0D;

    protected AbstractConstructEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    /* ---------- owner ---------- */

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /**
     * Returns the owner stored by setOwnerUUID or read from the "Owner" save tag. A null owner
     * makes ownerBonus give 0 and makes checkManagerRegistration call m_146870_.
     */
    @Nullable
    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** True when the target is a construct owned by that player. */
    public static boolean isOwnConstruct(LivingEntity target, UUID ownerUuid) {
        // This is false for any entity that is not an AbstractConstructEntity and for constructs
        // with no owner. ownerUuid must be non-null because equals is called on it.
        return target instanceof AbstractConstructEntity construct && ownerUuid.equals(construct.m_21805_());
    }

    /* ---------- type hooks ---------- */

    public abstract String getConstructTypeId();

    /**
     * Null puts the construct in the type's plain storage slot; a non-null key puts it in slot
     * "type@key" (see ConstructManager.storageKey).
     */
    @Nullable
    public String getInstanceKey() {
        return null;
    }

    /** Tags for the owner's bonus attributes: the construct type's tags. */
    public Set<String> getInstanceTags() {
        ConstructType type = ConstructManager.getInstance().getConstructType(getConstructTypeId());
        return type == null ? new HashSet<>() : new HashSet<>(type.getTags());
    }

    /** The record a newly registered construct starts with; fillConstructData completes it. */
    protected ConstructData createConstructDataForRegistration(ServerPlayer ownerPlayer) {
        // The record takes the base max health, not the owner-boosted value, and uses m_20148_ as
        // its entity UUID.
        return new ConstructData(getConstructTypeId(), this.m_20148_(), getBaseMaxHealth());
    }

    /**
     * Called last in refreshConstructAttributes, after all values and health have been updated.
     */
    public void onConstructAttributesRefreshed() {
    }

    protected void addTypeSpecificSaveData(CompoundTag tag) {
    }

    protected void readTypeSpecificSaveData(CompoundTag tag) {
    }

    protected void populateTypeSpecificData(ConstructData data) {
    }

    /* ---------- attributes ---------- */

    public double getBaseMaxHealth() {
        return baseMaxHealth;
    }

    public double getBaseAttackDamage() {
        return baseAttackDamage;
    }

    public double getSizeMultiplier() {
        return sizeMultiplier;
    }

    public double getAttackSpeedMultiplier() {
        return attackSpeedMultiplier;
    }

    public double getRotationSpeedMultiplier() {
        return rotationSpeedMultiplier;
    }

    /**
     * Sets max health and attack damage from the base values and the owner's construct bonuses,
     * and the attack-speed, rotation-speed and size multipliers (1 + bonus each). Health is kept,
     * capped at the new maximum.
     */
    public void refreshConstructAttributes() {
        double healthBonus = ownerBonus("health");
        AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            // Example: base 20 with bonus 0.5 gives 20 * 1.5 = 30, while bonus -1.2 gives -4,
            // which is raised to the floor of 1; attack damage has a floor of 0 instead.
            maxHealth.m_22100_(Math.max(1.0D, getBaseMaxHealth() * (1.0D + healthBonus)));
        }
        AttributeInstance attackDamage = this.m_21051_(Attributes.f_22281_);
        if (attackDamage != null) {
            attackDamage.m_22100_(Math.max(0.0D, getBaseAttackDamage() * (1.0D + ownerBonus("attack_damage"))));
        }
        // A bonus of -1 or lower gives a multiplier of 0 for both speeds.
        this.attackSpeedMultiplier = Math.max(0.0D, 1.0D + ownerBonus("attack_speed"));
        this.rotationSpeedMultiplier = Math.max(0.0D, 1.0D + ownerBonus("rotation_speed"));
        // Size has a floor of 0.05 (a bonus of -1 gives 0.05), and m_6210_ is only called when the
        // multiplier actually changes.
        double size = Math.max(0.05D, 1.0D + ownerBonus("size"));
        if (size != this.sizeMultiplier) {
            this.sizeMultiplier = size;
            this.m_6210_();
        }
        // This matters when the maximum has just dropped: 30 health against a new max of 20 is set
        // to 20.
        if (this.m_21223_() > this.m_21233_()) {
            this.m_21153_(this.m_21233_());
        }
        this.onConstructAttributesRefreshed();
    }

    /** Sum of the owner's "construct_<type>_<stat>_percent" and "construct_<type>_<tag>_<stat>_percent". */
    private double ownerBonus(String stat) {
        // With no owner there are no bonuses, so every multiplier becomes 1 and the stats return
        // to base.
        UUID owner = this.m_21805_();
        if (owner == null) {
            return 0.0D;
        }
        String typeId = getConstructTypeId();
        double sum = AttributeManager.getPlayerAttribute(owner, "construct_" + typeId + "_" + stat + "_percent");
        // Example: type "turret" with tags {"turret", "heavy"} and stat "health" adds
        // construct_turret_health_percent and construct_turret_heavy_health_percent. The tag equal
        // to the type id is skipped.
        for (String tag : getInstanceTags()) {
            if (!tag.equals(typeId)) {
                sum += AttributeManager.getPlayerAttribute(owner, "construct_" + typeId + "_" + tag + "_" + stat + "_percent");
            }
        }
        return sum;
    }

    /* ---------- manager registration ---------- */

    /**
     * A construct that its owner's construct manager does not know is adopted when the owner is
     * online and its slot has room, and discarded otherwise.
     */
    public void checkManagerRegistration() {
        // Nothing is done when m_9236_().f_46443_ is set or m_213877_ is true.
        if (this.m_9236_().f_46443_ || this.m_213877_()) {
            return;
        }
        ConstructManager manager = ConstructManager.getInstance();
        UUID owner = this.m_21805_();
        // An entity already registered under a known owner needs no change.
        if (owner != null && manager.isConstructEntityRegistered(owner, getConstructTypeId(), this.m_20148_())) {
            return;
        }
        ServerPlayer ownerPlayer = findOwnerPlayer();
        // A missing owner, an owner not found among online players, or a full slot all lead to
        // m_146870_ on this entity.
        if (ownerPlayer == null || !manager.adoptConstructEntity(ownerPlayer, this)) {
            this.m_146870_();
        }
    }

    @Nullable
    private ServerPlayer findOwnerPlayer() {
        MinecraftServer server = this.m_20194_();
        UUID owner = this.m_21805_();
        return server == null || owner == null ? null : server.m_6846_().m_11259_(owner);
    }

    /**
     * Package-private entry point used by ConstructManager.adoptConstructEntity: it takes the
     * subclass's starting record and completes it with fillConstructData.
     */
    ConstructData createRegistrationData(ServerPlayer ownerPlayer) {
        ConstructData data = createConstructDataForRegistration(ownerPlayer);
        fillConstructData(data);
        return data;
    }

    /** Writes position, dimension, health ratio and instance key, then the type's own fields. */
    void fillConstructData(ConstructData data) {
        data.setPosition(this.m_9236_().m_46472_().m_135782_().toString(), this.m_20185_(), this.m_20186_(),
                this.m_20189_());
        // A zero maximum gives ratio 0 instead of dividing by zero. For example, 15 of 30 gives
        // 0.5, and setHealthRatio then clamps the value to the range 0 to 1.
        data.setHealthRatio(this.m_21233_() > 0.0F ? this.m_21223_() / this.m_21233_() : 0.0D);
        data.setInstanceKey(getInstanceKey());
        populateTypeSpecificData(data);
    }

    protected void removeFromConstructManager() {
        UUID owner = this.m_21805_();
        // Unregisters only with an owner and when f_46443_ is false. ConstructManager then drops
        // both the live entry and the saved record.
        if (owner != null && !this.m_9236_().f_46443_) {
            ConstructManager.getInstance().unregisterConstructEntity(owner, getConstructTypeId(), this.m_20148_());
        }
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Unregisters only if m_21224_ holds after super.m_6667_ has run.
        if (this.m_21224_()) {
            removeFromConstructManager();
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Only removal reasons whose m_146965_ is true drop the construct from the manager; other
        // reasons leave the manager's entries untouched.
        if (reason.m_146965_()) {
            removeFromConstructManager();
        }
        super.m_142687_(reason);
    }

    /* ---------- save ---------- */

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The owner is saved only when set. On load it is read only if the tag has "Owner", so an
        // absent key leaves the current owner as it is.
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
        // The type hooks run after the owner has been handled, both on save and on load.
        addTypeSpecificSaveData(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
        }
        readTypeSpecificSaveData(tag);
    }
}
