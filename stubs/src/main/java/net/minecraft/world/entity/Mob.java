// Stand-in for Minecraft: a mob with a target, a look control and persistence.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected LookControl f_21365_; // lookControl
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        if (level != null && !level.f_46443_) {
            this.m_8099_();
        }
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    public LivingEntity m_5448_() { // getTarget
        return target;
    }

    /**
     * Set directly; Forge's game posts a change-target event that can cancel or replace it.
     */
    public void m_6710_(LivingEntity target) { // setTarget
        this.target = target;
    }

    public void m_21530_() { // setPersistenceRequired
        this.persistenceRequired = true;
    }

    public boolean m_6785_(double distanceToClosestPlayer) { // removeWhenFarAway
        return true;
    }

    @Override
    public boolean m_21515_() {
        return super.m_21515_() && !noAi;
    }

    @Override
    protected void m_6140_() {
        // Only the look control runs; the game also ticks goals, navigation, move and jump
        // controls.
        f_21365_.m_8128_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) {
            tag.m_128379_("NoAI", true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.noAi = tag.m_128471_("NoAI");
    }
}
