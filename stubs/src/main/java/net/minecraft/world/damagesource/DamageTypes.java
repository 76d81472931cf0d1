// Stand-in for Minecraft: the keys of the vanilla damage types the stand-in hands out; they are
// registered in the damage-type registry that levels' DamageSources read.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = register("generic", 0.0F);
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", 0.0F);
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", 0.0F);
    public static final ResourceKey<DamageType> FALL = register("fall", 0.0F);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player", 0.1F);
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile", 0.1F);
    public static final ResourceKey<DamageType> ARROW = register("arrow", 0.1F);
    public static final ResourceKey<DamageType> THROWN = register("thrown", 0.1F);
    public static final ResourceKey<DamageType> MAGIC = register("magic", 0.0F);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", 0.0F);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", 0.1F);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", 0.1F);

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> register(String name, float exhaustion) {
        ResourceLocation id = new ResourceLocation(name);
        Registry<DamageType> registry = BuiltInRegistries.registry(Registries.f_268580_);
        registry.register(id, new DamageType(name, exhaustion));
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }

    /** Loads this class, so the vanilla types are in the registry. */
    public static void bootstrap() {
    }
}
