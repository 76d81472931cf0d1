// Stand-in for Minecraft: the vanilla sound events the mod plays, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_12311_ = register("block.piston.contract");
    public static final SoundEvent f_12346_ = register("item.shield.block");
    public static final SoundEvent f_12417_ = register("entity.shulker.shoot");
    // Two 1.17 sounds the portable turret packs play; their vanilla ids are not known here.
    public static final SoundEvent f_144117_ = register("unknown_144117");
    public static final SoundEvent f_144119_ = register("unknown_144119");
    // The meteor's death and hurt sounds; their vanilla ids are not known here either.
    public static final SoundEvent f_12442_ = register("unknown_12442");
    public static final SoundEvent f_144110_ = register("unknown_144110");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return BuiltInRegistries.registry(Registries.f_256840_).register(id, SoundEvent.m_262824_(id));
    }
}
