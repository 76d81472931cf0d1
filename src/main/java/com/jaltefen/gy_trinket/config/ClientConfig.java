/*
 * Builds the client config spec once, in the static initializer, with three values: style (1 to 3,
 * default 1), opacity (0 to 100, default 100) and a boolean defaulting to false. Callers read the
 * static value fields, and isLoaded reports whether the spec has been loaded.
 */
package com.jaltefen.gy_trinket.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** 客户端配置 —— 护盾粒子的样式、随机贴图与不透明度 (valtenex-client.toml). */
public final class ClientConfig {

    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue SHIELD_PARTICLE_STYLE;
    public static final ForgeConfigSpec.BooleanValue SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE;
    public static final ForgeConfigSpec.IntValue SHIELD_PARTICLE_OPACITY;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every value defined before pop() gets "shield_particles" as the first part of its path,
        // for example shield_particles.style.
        builder.push("shield_particles");
        // Values match the style constants of ShieldParticleRenderer.
        SHIELD_PARTICLE_STYLE = builder
                .comment("Shield particle style: 1 = crystal, 2 = gem, 3 = flat")
                .defineInRange("style", 1, 1, 3);
        SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE = builder
                .comment("Flat style: each particle keeps one random texture frame instead of animating")
                .define("flatRandomTexture", false);
        SHIELD_PARTICLE_OPACITY = builder
                .comment("Shield particle opacity in percent")
                .defineInRange("opacity", 100, 0, 100);
        builder.pop();
        SPEC = builder.build();
    }

    private ClientConfig() {}

    public static boolean isLoaded() {
        return SPEC.isLoaded();
    }
}
