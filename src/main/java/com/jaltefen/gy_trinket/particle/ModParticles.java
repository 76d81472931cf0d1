/*
 * Holds a deferred register for particle types in the valtenex namespace and adds no entries
 * itself; the private constructor keeps the class from being instantiated.
 */
package com.jaltefen.gy_trinket.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** 粒子类型注册表 —— 目前模组只生成原版粒子, 故无条目. */
public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "valtenex");

    private ModParticles() {}
}
