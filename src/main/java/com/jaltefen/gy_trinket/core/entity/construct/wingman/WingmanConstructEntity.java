/*
 * Flying construct that hovers 2 blocks above its owner and attacks with the weapon copied from
 * InterceptorWeaponManager into its main hand. While the owner's stored ammo stack is not empty,
 * each attack fires an arrow and takes one from that shared stack. Otherwise it strikes targets
 * within 2.5 blocks. Its instanceKey comes from the construct that spawned it and travels through
 * the type-specific save data.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructType;
import com.jaltefen.gy_trinket.core.entity.construct.FlyingConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneConstructTypes;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 僚机构造体 (拦截者) —— 悬停在所有者上方 2 格, 持所有者配置的武器攻击其敌人:
 * 有弹药时射出自己的箭 (每箭消耗一支), 否则近战.
 */
public class WingmanConstructEntity extends FlyingConstructEntity {

    private static final double HOVER_HEIGHT = 2.0D;
    private static final double TARGET_RANGE = 16.0D;
    private static final double MELEE_REACH = 2.5D;
    private static final double BASE_FLY_SPEED = 0.4D;
    private static final int ATTACK_INTERVAL_TICKS = 20;
    private static final float ARROW_SPEED = 2.0F;

    /**
     * Null for entities made from the type alone, until saved data supplies it.
     */
    @Nullable
    private String instanceKey;

    public WingmanConstructEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.baseAttackDamage = 2.0D;
    }

    public WingmanConstructEntity(Level level, UUID ownerUUID, WingmanConstruct construct) {
        this(ModEntities.WINGMAN_CONSTRUCT.get(), level);
        this.setOwnerUUID(ownerUUID);
        this.instanceKey = construct.getInstanceKey();
        // If the type is not registered, the base maximum health is left as it was.
        ConstructType type = ConstructManager.getInstance().getConstructType(construct.getConstructId());
        if (type != null) {
            this.baseMaxHealth = type.getMaxHealth();
        }
        // Runs after baseMaxHealth is assigned, so the refresh sees the type's value.
        this.refreshConstructAttributes();
        this.refreshLoadout();
    }

    @Override
    public String getConstructTypeId() {
        return DroneConstructTypes.WINGMAN;
    }

    @Nullable
    @Override
    public String getInstanceKey() {
        return this.instanceKey;
    }

    /** Holds the weapon the owner stored through the interceptor menu. */
    public void refreshLoadout() {
        UUID owner = this.m_21805_();
        ItemStack weapon = owner == null ? ItemStack.f_41583_ : InterceptorWeaponManager.getWeapon(owner);
        // With no owner the hand is emptied; the copy keeps the equipped stack apart from the
        // stored one.
        this.m_8061_(EquipmentSlot.MAINHAND, weapon.m_41777_());
    }

    @Override
    protected double targetRange() {
        return TARGET_RANGE;
    }

    @Override
    protected int attackIntervalTicks() {
        return ATTACK_INTERVAL_TICKS;
    }

    @Override
    protected void move(@Nullable LivingEntity owner) {
        if (owner != null) {
            // It never closes in on a target; attacks are made from the hover point, and with no
            // owner no flight is ordered.
            flyTo(owner.m_20182_().m_82520_(0.0D, HOVER_HEIGHT, 0.0D), BASE_FLY_SPEED);
        }
    }

    /** Needs a weapon. With ammo stored it shoots one arrow; otherwise it strikes a target in reach. */
    @Override
    protected boolean attack(LivingEntity target) {
        UUID owner = this.m_21805_();
        // An empty main hand stops ranged attacks too, even with ammo stored.
        if (owner == null || this.m_21205_().m_41619_()) {
            return false;
        }
        ItemStack ammo = InterceptorWeaponManager.getAmmo(owner);
        // Stored ammo means an arrow whatever the distance; the melee reach check applies only
        // without ammo.
        if (!ammo.m_41619_()) {
            Arrow arrow = new Arrow(this.m_9236_(), this);
            double dx = target.m_20185_() - arrow.m_20185_();
            double dy = target.m_20227_(0.5D) - arrow.m_20186_();
            double dz = target.m_20189_() - arrow.m_20189_();
            // Aimed a little high to make up for the arrow's drop over the distance.
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            // Aim is raised by 0.2 per block of horizontal distance. A target 10 blocks away with
            // no height difference is aimed 2 blocks up, about 11 degrees, and fired at speed 2
            // with no spread.
            arrow.m_6686_(dx, dy + horizontal * 0.2D, dz, ARROW_SPEED, 0.0F);
            this.m_9236_().m_7967_(arrow);
            // Shrinks the shared stored stack. When it reaches zero, the stack reads empty and
            // every wingman of that player falls back to melee.
            ammo.m_41774_(1);
            return true;
        }
        if (this.m_20270_(target) > MELEE_REACH) {
            return false;
        }
        // Unlike the swarm, the result here is whether the hurt call took effect.
        return target.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_));
    }

    /* ---------- save data ---------- */

    @Override
    protected ConstructData createConstructDataForRegistration(ServerPlayer ownerPlayer) {
        // Registration records the base maximum health, not the current health.
        return new WingmanConstructData(DroneConstructTypes.WINGMAN, this.m_20148_(), this.getBaseMaxHealth());
    }

    @Override
    protected void addTypeSpecificSaveData(CompoundTag tag) {
        if (this.instanceKey != null) {
            tag.m_128359_("instanceKey", this.instanceKey);
        }
    }

    @Override
    protected void readTypeSpecificSaveData(CompoundTag tag) {
        // A tag without the key leaves the current value.
        if (tag.m_128441_("instanceKey")) {
            this.instanceKey = tag.m_128461_("instanceKey");
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22277_, TARGET_RANGE)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }
}
