// Stand-in for Minecraft: the vanilla damage-type tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268745_ = create("is_fire"); // IS_FIRE
    public static final TagKey<DamageType> f_268549_ = create("is_fall"); // IS_FALL
    public static final TagKey<DamageType> f_268581_ = create("damages_helmet"); // DAMAGES_HELMET
    public static final TagKey<DamageType> f_273918_ = create("bypasses_cooldown"); // BYPASSES_COOLDOWN

    private static TagKey<DamageType> create(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
    }
}
