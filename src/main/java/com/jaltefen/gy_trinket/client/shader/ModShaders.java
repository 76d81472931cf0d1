/*
 * Registers twelve core shaders through Forge's RegisterShadersEvent on the client mod bus and
 * keeps each loaded ShaderInstance in a static field for its getter. Each register call builds a
 * ShaderInstance from the event's resource provider, with the given name and vertex format, and
 * passes the event a setter lambda that stores the instance. The getters return whatever their
 * setter last stored.
 */
package com.jaltefen.gy_trinket.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 模组着色器 —— 客户端载入着色器时从 assets/valtenex/shaders/core/*.json 读入的核心着色器.
 * 未载入时 getter 返回 null, 调用方跳过绘制; 每次调用返回同一个实例.
 */
@Mod.EventBusSubscriber(modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ModShaders {
    /**
     * Each field is written only by its callback from onRegisterShaders, so it stays null until
     * the event loads it and is replaced each time the event fires again.
     */
    private static ShaderInstance droneBeamVol;
    private static ShaderInstance reflectShieldVol;
    private static ShaderInstance explosionVol;
    private static ShaderInstance shieldGlass;
    private static ShaderInstance shieldGlassAdd;
    private static ShaderInstance shieldGlassHi;
    private static ShaderInstance lightningVol;
    private static ShaderInstance lightningComposite;
    private static ShaderInstance islandSky;
    private static ShaderInstance shieldField;
    private static ShaderInstance shieldFieldScreen;
    private static ShaderInstance shieldHeat;

    private ModShaders() {
    }

    /**
     * Each ShaderInstance is built at once, so an IOException from one shader ends this method and
     * the shaders after it in this list are not registered in that pass.
     */
    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        // Volumes are boxes of camera-relative positions; the shield glass passes carry colour and normal.
        register(event, "drone_beam_vol", DefaultVertexFormat.f_85817_, s -> droneBeamVol = s);
        register(event, "reflect_shield_vol", DefaultVertexFormat.f_85817_, s -> reflectShieldVol = s);
        register(event, "explosion_vol", DefaultVertexFormat.f_85817_, s -> explosionVol = s);
        register(event, "shield_glass", DefaultVertexFormat.f_85822_, s -> shieldGlass = s);
        register(event, "shield_glass_add", DefaultVertexFormat.f_85822_, s -> shieldGlassAdd = s);
        register(event, "shield_glass_hi", DefaultVertexFormat.f_85822_, s -> shieldGlassHi = s);
        register(event, "lightning_vol", DefaultVertexFormat.f_85817_, s -> lightningVol = s);
        register(event, "lightning_composite", DefaultVertexFormat.f_85817_, s -> lightningComposite = s);
        // The island sky is a clip-space quad; the shield fields pack their parameters into colour and UV.
        register(event, "island_sky", DefaultVertexFormat.f_85814_, s -> islandSky = s);
        register(event, "shield_field", DefaultVertexFormat.f_85819_, s -> shieldField = s);
        register(event, "shield_field_screen", DefaultVertexFormat.f_85819_, s -> shieldFieldScreen = s);
        register(event, "shield_heat", DefaultVertexFormat.f_85819_, s -> shieldHeat = s);
    }

    /**
     * The resource location always uses namespace "valtenex" with the given name; the event hands
     * the built instance to onLoaded.
     */
    private static void register(RegisterShadersEvent event, String name, VertexFormat format,
            Consumer<ShaderInstance> onLoaded) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(), new ResourceLocation("valtenex", name),
                format), onLoaded);
    }

    /**
     * The getters return their field as is, with no fallback, so every caller that draws with one
     * must handle null.
     */
    public static @Nullable ShaderInstance getDroneBeamVolShader() {
        return droneBeamVol;
    }

    public static @Nullable ShaderInstance getReflectShieldVolShader() {
        return reflectShieldVol;
    }

    public static @Nullable ShaderInstance getExplosionVolShader() {
        return explosionVol;
    }

    public static @Nullable ShaderInstance getShieldGlassShader() {
        return shieldGlass;
    }

    public static @Nullable ShaderInstance getShieldGlassAddShader() {
        return shieldGlassAdd;
    }

    public static @Nullable ShaderInstance getShieldGlassHiShader() {
        return shieldGlassHi;
    }

    public static @Nullable ShaderInstance getLightningVolShader() {
        return lightningVol;
    }

    public static @Nullable ShaderInstance getLightningCompositeShader() {
        return lightningComposite;
    }

    public static @Nullable ShaderInstance getIslandSkyShader() {
        return islandSky;
    }

    public static @Nullable ShaderInstance getShieldFieldShader() {
        return shieldField;
    }

    public static @Nullable ShaderInstance getShieldFieldScreenShader() {
        return shieldFieldScreen;
    }

    public static @Nullable ShaderInstance getShieldHeatShader() {
        return shieldHeat;
    }
}
