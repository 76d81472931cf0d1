/*
 * Binds the mod's entity types to their renderers and registers the model layers those renderers
 * bake. It runs on the mod event bus and only on the client. The two handlers depend on each
 * other: each LAYER_LOCATION a renderer bakes from must have a definition registered in the second
 * handler, or baking fails when that renderer is built.
 */
package com.jaltefen.gy_trinket.client;

import com.jaltefen.gy_trinket.core.entity.construct.drone.AssaultDroneEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DefenseDroneEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneBeamEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneRenderer;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.entity.construct.swarm.SwarmEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.swarm.SwarmRenderer;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretMaxEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretMissileRenderer;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretPointDefenseEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretRenderer;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretWarMachineEntityModel;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorEntities;
import com.jaltefen.gy_trinket.core.entity.meteor.client.MeteorRenderer;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 客户端实体渲染注册 —— 各实体类型的渲染器与各模型的模型层. */
@Mod.EventBusSubscriber(modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EntityRenderRegistrar {

    /**
     * Holds only static event handlers and is never created.
     */
    private EntityRenderRegistrar() {
    }

    /**
     * Calling get() on the registry objects is valid here because entity types are registered
     * before renderers are.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Every renderer argument is a constructor reference, which the event calls with the
        // renderer context each time renderers are rebuilt.
        event.registerEntityRenderer(ModEntities.TURRET_CONSTRUCT.get(), TurretRenderer::new);
        event.registerEntityRenderer(ModEntities.TURRET_MISSILE.get(), TurretMissileRenderer::new);
        // The bullet's trail is drawn by its trail manager; the wingman has no model in the tree.
        event.registerEntityRenderer(ModEntities.DRONE_BULLET.get(), NoopRenderer::new);
        // NoopRenderer draws nothing, so these entities still tick and collide but show no model.
        event.registerEntityRenderer(ModEntities.WINGMAN_CONSTRUCT.get(), NoopRenderer::new);
        // Drones and swarms each get their own renderer class. Their models' layers are registered
        // in the handler below.
        event.registerEntityRenderer(ModEntities.DRONE_CONSTRUCT.get(), DroneRenderer::new);
        event.registerEntityRenderer(ModEntities.SWARM_CONSTRUCT.get(), SwarmRenderer::new);
        // All four meteor sizes share one renderer class, and each type gets its own instance from
        // the factory.
        event.registerEntityRenderer(MeteorEntities.METEOR_SMALL.get(), MeteorRenderer::new);
        event.registerEntityRenderer(MeteorEntities.METEOR_MEDIUM.get(), MeteorRenderer::new);
        event.registerEntityRenderer(MeteorEntities.METEOR_LARGE.get(), MeteorRenderer::new);
        event.registerEntityRenderer(MeteorEntities.METEOR_HUGE.get(), MeteorRenderer::new);
    }

    /** Each renderer bakes its models by these locations, so each must be paired with its own createBodyLayer. */
    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each pair ties a layer location to the factory that builds that model's mesh. A location
        // registered twice, or one missing, breaks the baking of that renderer.
        event.registerLayerDefinition(TurretEntityModel.LAYER_LOCATION, TurretEntityModel::createBodyLayer);
        event.registerLayerDefinition(TurretPointDefenseEntityModel.LAYER_LOCATION, TurretPointDefenseEntityModel::createBodyLayer);
        event.registerLayerDefinition(TurretWarMachineEntityModel.LAYER_LOCATION, TurretWarMachineEntityModel::createBodyLayer);
        event.registerLayerDefinition(TurretMaxEntityModel.LAYER_LOCATION, TurretMaxEntityModel::createBodyLayer);
        // The four drone variants register four separate layers, one for each model class.
        event.registerLayerDefinition(DroneEntityModel.LAYER_LOCATION, DroneEntityModel::createBodyLayer);
        event.registerLayerDefinition(AssaultDroneEntityModel.LAYER_LOCATION, AssaultDroneEntityModel::createBodyLayer);
        event.registerLayerDefinition(DroneBeamEntityModel.LAYER_LOCATION, DroneBeamEntityModel::createBodyLayer);
        event.registerLayerDefinition(DefenseDroneEntityModel.LAYER_LOCATION, DefenseDroneEntityModel::createBodyLayer);
        // The swarm's layer is used by SwarmRenderer, which is registered above.
        event.registerLayerDefinition(SwarmEntityModel.LAYER_LOCATION, SwarmEntityModel::createBodyLayer);
    }
}
