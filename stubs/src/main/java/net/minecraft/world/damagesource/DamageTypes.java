// Stand-in for Minecraft: the keys of the vanilla damage types the stand-in hands out; they are
// registered in the damage-type registry that levels' DamageSources read.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = register("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill");
    public static final ResourceKey<DamageType> FALL = register("fall");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile");
    public static final ResourceKey<DamageType> ARROW = register("arrow");
    public static final ResourceKey<DamageType> THROWN = register("thrown");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion");

    private static ResourceKey<DamageType> register(String name) {
        ResourceLocation id = new ResourceLocation(name);
        Registry<DamageType> registry = BuiltInRegistries.registry(Registries.f_268580_);
        // The message id is the key's path here; in vanilla generic_kill is genericKill,
        // mob_projectile mob, player_explosion explosion.player.
        registry.register(id, new DamageType(name));
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }

    /** Loads this class, so the vanilla types are in the registry. */
    public static void bootstrap() {
    }
}
