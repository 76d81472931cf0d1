/*
 * Runs each construct module's register() once, during the mod bus common-setup event, in the
 * fixed order turret, drone, swarm. The module list is built when the class loads and cannot be
 * changed afterwards.
 */
package com.jaltefen.gy_trinket.core.entity.construct;

import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneRegistry;
import com.jaltefen.gy_trinket.core.entity.construct.swarm.SwarmRegistry;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretRegistry;

import java.util.List;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/** 构造体类型注册表 —— 通用设置阶段运行各构造体模块的注册, 使其类型进入 ConstructManager. */
@Mod.EventBusSubscriber(modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ConstructTypeRegistry {

    /** A construct module that registers its construct types. */
    public interface IConstructRegistry {
        void register();
    }

    private static final List<IConstructRegistry> REGISTRIES = List.of(new TurretRegistry(), new DroneRegistry(),
            new SwarmRegistry());

    private ConstructTypeRegistry() {
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Modules run one after another with no exception handling, so a throw in one skips the
        // modules after it.
        for (IConstructRegistry registry : REGISTRIES) {
            registry.register();
        }
    }
}
