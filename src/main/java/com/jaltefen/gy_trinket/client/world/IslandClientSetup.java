/*
 * Registers IslandDimensionEffects under the key valtenex:island on the client mod event bus, so
 * any dimension whose effects key is valtenex:island renders with those effects.
 */
package com.jaltefen.gy_trinket.client.world;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class IslandClientSetup {

    private IslandClientSetup() {}

    @SubscribeEvent
    public static void onRegisterDimensionEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(new ResourceLocation("valtenex", "island"),
                new IslandDimensionEffects());
    }
}
