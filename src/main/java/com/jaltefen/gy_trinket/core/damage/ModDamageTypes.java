package com.jaltefen.gy_trinket.core.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * 模组伤害类型 —— 各伤害类型的键 (data/valtenex/damage_type/*.json) 与伤害来源.
 * The keys are interned, so callers compare them with ==.
 */
public final class ModDamageTypes {

    /** Reaches health untouched: no shield, no reduction. */
    public static final ResourceKey<DamageType> FINAL_DAMAGE = key("final_damage");
    /**
     * Of the self-damage types, only the two player ones bypass shields in DamageManager. This
     * one, PROTOCOL_SHIELD_SELF_DAMAGE and CONSTRUCT_SELF_DAMAGE are still absorbed by a shield.
     */
    public static final ResourceKey<DamageType> SHIELD_SELF_DAMAGE = key("shield_self_damage");
    public static final ResourceKey<DamageType> PROTOCOL_SHIELD_SELF_DAMAGE = key("protocol_shield_self_damage");
    public static final ResourceKey<DamageType> PLAYER_SELF_DAMAGE = key("player_self_damage");
    public static final ResourceKey<DamageType> PROTOCOL_PLAYER_SELF_DAMAGE = key("protocol_player_self_damage");
    public static final ResourceKey<DamageType> CONSTRUCT_SELF_DAMAGE = key("construct_self_damage");
    /**
     * Private: used only through getMeteorImpactDamageSource.
     */
    private static final ResourceKey<DamageType> METEOR_IMPACT = key("meteor_impact");

    private ModDamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        // Each name must match a damage_type file under the valtenex namespace.
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("valtenex", name));
    }

    /** A construct destroying itself. */
    public static DamageSource getConstructSelfDamageSource(Level level) {
        // The source carries no entity.
        return level.m_269111_().m_269079_(CONSTRUCT_SELF_DAMAGE);
    }

    /** A meteor striking what it hits; the meteor is the direct and causing entity. */
    public static DamageSource getMeteorImpactDamageSource(Level level, Entity meteor) {
        return level.m_269111_().m_269298_(METEOR_IMPACT, meteor);
    }
}
