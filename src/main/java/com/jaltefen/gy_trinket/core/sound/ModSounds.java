/*
 * Declares the mod's sound events under the valtenex namespace through one DeferredRegister. Each
 * constant is a RegistryObject that resolves once SOUND_EVENTS is registered on the mod event bus
 * and its supplier has run.
 */
package com.jaltefen.gy_trinket.core.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 音效注册表 —— 炮台的装填、射击与导弹音效. */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "valtenex");

    public static final RegistryObject<SoundEvent> TURRET_RELOAD = register("turret_reload");
    public static final RegistryObject<SoundEvent> TURRET_SHOOT = register("turret_shoot");
    public static final RegistryObject<SoundEvent> TURRET_MISSILE_VOLLEY = register("turret_missile_volley");
    public static final RegistryObject<SoundEvent> TURRET_MISSILE_LAUNCH = register("turret_missile_launch");

    private ModSounds() {}

    /**
     * The name is also the resource path, e.g. turret_shoot becomes valtenex:turret_shoot; the
     * SoundEvent is built only when the supplier runs.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("valtenex", name)));
    }
}
