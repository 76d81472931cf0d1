/*
 * Attaches the mod's block, block entity, item, recipe, menu, tab, particle, sound, world and
 * entity registers to the mod event bus from the context. It then adds a listener that supplies
 * attributes for the four construct entity types. All of this happens in register. CompatModule
 * requires the id core.registry, so renaming it breaks that dependency.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.blocks.ModBlockEntities;
import com.jaltefen.gy_trinket.blocks.ModBlocks;
import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.entity.construct.swarm.SwarmConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.wingman.WingmanConstructEntity;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorEntities;
import com.jaltefen.gy_trinket.core.sound.ModSounds;
import com.jaltefen.gy_trinket.core.world.ModChunkGenerators;
import com.jaltefen.gy_trinket.core.world.ModWorldgen;
import com.jaltefen.gy_trinket.items.ModCreativeModeTabs;
import com.jaltefen.gy_trinket.items.ModItems;
import com.jaltefen.gy_trinket.items.ModMenus;
import com.jaltefen.gy_trinket.particle.ModParticles;
import com.jaltefen.gy_trinket.registry.ModRecipes;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

/** 注册层 —— 将所有 DeferredRegister 注册到 modBus. */
public final class RegistryModule implements GyModule {

    @Override
    public String id() {
        return "core.registry";
    }

    @Override
    public void register(ModuleContext ctx) {
        // Each DeferredRegister must be attached before the bus fires its registry events.
        // Otherwise its entries are never created, and later get() calls on them fail.
        ModBlocks.BLOCKS.register(ctx.modBus());
        ModBlockEntities.BLOCK_ENTITIES.register(ctx.modBus());
        ModItems.ITEMS.register(ctx.modBus());
        ModRecipes.SERIALIZERS.register(ctx.modBus());
        ModMenus.MENUS.register(ctx.modBus());
        // Tabs, world generation and the entity types go through static register helpers rather
        // than a register field, so those helpers decide what they attach.
        ModCreativeModeTabs.register(ctx.modBus());
        ModParticles.PARTICLE_TYPES.register(ctx.modBus());
        ModSounds.SOUND_EVENTS.register(ctx.modBus());
        ModChunkGenerators.CHUNK_GENERATORS.register(ctx.modBus());
        ModWorldgen.register(ctx.modBus());

        // 实体类型注册
        ModEntities.register(ctx.modBus());
        MeteorEntities.register(ctx.modBus());
        // 实体属性通过 modBus 上的 EntityAttributeCreationEvent 注册
        ctx.modBus().addListener(RegistryModule::registerEntityAttributes);
    }

    /**
     * The get() calls belong here because the entity types exist only after registration. A
     * construct type that is not put here gets no attributes, so any new living construct type
     * needs its own line.
     */
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.TURRET_CONSTRUCT.get(), TurretConstructEntity.createAttributes().m_22265_());
        event.put(ModEntities.DRONE_CONSTRUCT.get(),  DroneConstructEntity.createAttributes().m_22265_());
        event.put(ModEntities.SWARM_CONSTRUCT.get(),  SwarmConstructEntity.createAttributes().m_22265_());
        event.put(ModEntities.WINGMAN_CONSTRUCT.get(), WingmanConstructEntity.createAttributes().m_22265_());
    }
}
