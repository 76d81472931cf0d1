package com.jaltefen.gy_trinket.client.effect;

import com.jaltefen.gy_trinket.client.GhostAlphaVertexConsumer;
import com.jaltefen.gy_trinket.client.GhostStealthHudRenderer;
import com.jaltefen.gy_trinket.client.compat.ShaderModCompat;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleRenderManager;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleRenderer;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleTimerManager;
import com.jaltefen.gy_trinket.client.effect.reflectshield.ReflectShieldVisualManager;
import com.jaltefen.gy_trinket.core.attack_mode.electric_discharge.client.LightningRenderManager;
import com.jaltefen.gy_trinket.core.ghost_fuselage.GhostFuselageClientData;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * 客户端特效接线 —— 渲染阶段驱动世界体积特效、闪电与护盾粒子的绘制, 客户端 tick 推进护盾粒子与
 * 其延迟计时, 实体离开与登出时清理; 隐身实体以半透明绘制, GUI 叠加层绘制幽灵战机隐身百分比.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class ClientEffectEvents {
    // With a shader pack the shield particles are drawn at AFTER_LEVEL with the matrices of AFTER_PARTICLES.
    private static Matrix4f savedProjection;
    private static Matrix4f savedModelView;
    private static Matrix4f savedPose;
    // Set while a stealthed entity is drawn through the alpha wrapper, so that drawing is not intercepted again.
    private static boolean ghostDrawing;

    private ClientEffectEvents() {
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        // The volume and lightning passes save and restore GL state with direct GL calls, so they run
        // only on a thread whose GL context is current.
        if (GLFW.glfwGetCurrentContext() != 0L) {
            WorldEffectRender.onRenderStage(event);
            LightningRenderManager.onRenderLevelLast(event);
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // Cleared every frame, so AFTER_LEVEL never replays matrices saved in an earlier
            // frame.
            savedPose = null;
            if (ShaderModCompat.isShaderPackInUse()) {
                // These are copies, so later changes to the source matrices before AFTER_LEVEL
                // cannot reach them.
                savedProjection = new Matrix4f(event.getProjectionMatrix());
                savedModelView = new Matrix4f(RenderSystem.getModelViewMatrix());
                savedPose = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
            } else {
                // The buffer source argument is not used by the renderer, which uploads its own batches.
                ShieldParticleRenderer.render(event.getPoseStack(), null, event.getCamera(), event.getPartialTick());
            }
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL && savedPose != null) {
            ShieldParticleRenderer.renderWithSavedMatrices(event.getPoseStack(), null, event.getCamera(),
                    event.getPartialTick(), savedProjection, savedModelView, savedPose);
            // Cleared so the deferred draw runs at most once for each saved frame.
            savedPose = null;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Particles advance only in the END phase and only while a client level is loaded.
        if (event.phase != TickEvent.Phase.END || Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        // Existing particles age first; discs whose ring delay ends this tick join at age 0.
        ShieldParticleRenderManager.getInstance().tick();
        ShieldParticleTimerManager.getInstance().tick();
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            int id = event.getEntity().m_19879_();
            // Drops the leaving entity's shield particles and stealth state, so nothing stays
            // keyed by its id.
            ShieldParticleRenderManager.getInstance().forgetEntity(id);
            GhostFuselageClientData.remove(id);
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        WorldEffectRender.clear();
        ReflectShieldVisualManager.clear();
        LightningRenderManager.clear();
        ShieldParticleRenderManager.getInstance().clear();
        GhostFuselageClientData.clear();
        // Prevents a pose saved before logout from being drawn afterwards.
        savedPose = null;
    }

    /**
     * A stealthed entity is drawn by its renderer once more into buffers whose alpha is scaled by
     * what remains visible (1 - stealth); its own drawing is cancelled.
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        float stealth = GhostFuselageClientData.getStealthProgress(event.getEntity().m_19879_());
        // Stealth of 0.001 or less draws normally. Above that, alpha is 1 - stealth, so stealth
        // 0.75 draws at 0.25.
        if (!ghostDrawing && stealth > 0.001F) {
            event.setCanceled(true);
            drawGhost(event, 1.0F - stealth);
        }
    }

    /**
     * The cast is unchecked because the subscriber sees wildcard type parameters. The renderer
     * belongs to the entity this event fired for.
     */
    @SuppressWarnings("unchecked")
    private static <T extends LivingEntity, M extends EntityModel<T>> void drawGhost(RenderLivingEvent.Pre<T, M> event,
            float alpha) {
        T entity = (T) event.getEntity();
        MultiBufferSource buffers = event.getMultiBufferSource();
        ghostDrawing = true;
        try {
            // Every buffer the renderer asks for is wrapped, so all of its layers take the alpha.
            event.getRenderer().m_7392_(entity, Mth.m_14179_(event.getPartialTick(), entity.f_19859_, entity.m_146908_()),
                    event.getPartialTick(), event.getPoseStack(),
                    type -> new GhostAlphaVertexConsumer(buffers.m_6299_(type), alpha), event.getPackedLight());
        } finally {
            // Reset in finally, so an exception in the nested draw cannot leave later stealthed
            // entities drawn opaque.
            ghostDrawing = false;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        GhostStealthHudRenderer.getInstance().render(event.getGuiGraphics());
    }
}
