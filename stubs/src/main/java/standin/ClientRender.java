// Stand-in launcher part: the client's layers, renderers and shaders set up through Forge's events, and each frame's level pass.
package standin;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientRender {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientRender");
    /**
     * The game takes field of view and far plane from the options; here both are fixed, with far
     * at 12 chunks × 16 × 4 = 768 blocks.
     */
    private static final float FOV = 70.0F;
    private static final float FAR = 12 * 16 * 4.0F;
    private final EntityModelSet modelSet;
    private final EntityRenderDispatcher dispatcher;
    private int renderTick;
    private List<String> lastDrawn = List.of();
    private net.minecraft.client.gui.GuiGraphics lastGui = new net.minecraft.client.gui.GuiGraphics();

    private ClientRender(EntityModelSet modelSet, EntityRenderDispatcher dispatcher) {
        this.modelSet = modelSet;
        this.dispatcher = dispatcher;
    }

    /** Client setup: the layer definitions, the renderers, then the shaders, each posted on the mod bus as Forge does. */
    static ClientRender setup(IEventBus modBus) {
        net.minecraftforge.client.DimensionSpecialEffectsManager.init(modBus);
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        layers.layers().forEach((location, definition) -> roots.put(location, definition.get()));
        // The game's own entity types have their renderers first (plain here: they draw nothing).
        for (net.minecraft.world.entity.EntityType<?> type : net.minecraft.core.registries.BuiltInRegistries.f_256780_) {
            if (net.minecraft.world.entity.EntityType.m_20613_(type).m_135827_().equals("minecraft")) {
                net.minecraft.client.renderer.entity.EntityRenderers.m_174036_(type,
                        net.minecraft.client.renderer.entity.NoopRenderer::new);
            }
        }
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        RegisterShadersEvent shaders = new RegisterShadersEvent(new ResourceProvider() {
        });
        try {
            modBus.post(shaders);
            shaders.loaded();
        } catch (RuntimeException e) {
            // A shader that fails to load leaves the shaders unloaded (their getters null), not the client unstarted.
            LOGGER.error("Shader loading failed", e);
        }
        EntityModelSet modelSet = new EntityModelSet(roots);
        EntityRenderDispatcher dispatcher = new EntityRenderDispatcher(modelSet, new BlockRenderDispatcher());
        dispatcher.reload();
        LOGGER.info("{} model layers registered", roots.size());
        return new ClientRender(modelSet, dispatcher);
    }

    /** What the GUI drew in the last frame. */
    public net.minecraft.client.gui.GuiGraphics lastGui() {
        return lastGui;
    }

    public EntityModelSet modelSet() {
        return modelSet;
    }

    /** Draws one entity as the level pass does, at the origin of an unturned pose (no camera). */
    public MultiBufferSource.BufferSource renderEntity(Entity entity, float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        dispatcher.m_114384_(entity, 0.0, 0.0, 0.0, yaw, partialTick, new PoseStack(), buffers,
                dispatcher.m_114394_(entity, partialTick));
        buffers.m_109911_();
        return buffers;
    }

    /**
     * One frame: queued render calls run, the camera goes to the local player's eyes, the level pass posts
     * its stages and draws each entity of the client level relative to the camera (one with no renderer fails
     * the frame), then the GUI and the open screen. The returned buffers hold what the entities drew, per
     * render type; BufferUploader holds the other draws.
     */
    public MultiBufferSource.BufferSource renderFrame(float partialTick) {
        RenderSystem.replayQueue();
        BufferUploader.reset();
        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return buffers;
        }
        renderTick++;
        RenderTarget main = mc.m_91385_();
        Camera camera = mc.f_91063_.m_109153_();
        camera.setup(mc.f_91074_, partialTick);
        Vec3 cam = camera.m_90583_();
        Matrix4f projection = new Matrix4f().setPerspective(FOV * ((float) Math.PI / 180F),
                (float) main.f_83917_ / (float) main.f_83918_, 0.05F, FAR);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(camera.m_90589_()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(camera.m_90590_() + 180.0F));
        RenderSystem.setInverseViewRotationMatrix(new Matrix3f(poseStack.m_85850_().m_252943_()).invert());
        Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        main.m_83947_(true);
        if (GlStateManager.hasContext()) {
            // The game clears to the fog colour; this colour is fixed.
            GL11.glClearColor(0.47F, 0.65F, 1.0F, 1.0F);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        }
        ClientWorld.renderSky(camera, poseStack, projection, partialTick, renderTick);
        // Forge posts more stages than these four, and the game draws terrain before them; here no
        // blocks are drawn.
        postStage(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, poseStack, projection, partialTick, camera, frustum);
        // Unlike the game, no entity is culled by the frustum, and the local player is drawn even
        // in first person.
        for (Entity entity : mc.f_91073_.entities()) {
            if (dispatcher.m_114382_(entity) == null) { // as in the game, the frame fails
                throw new IllegalStateException("Rendering entity in world: no renderer for entity type "
                        + entity.m_6095_());
            }
            double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) - cam.f_82479_;
            double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) - cam.f_82480_;
            double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) - cam.f_82481_;
            float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
            dispatcher.m_114384_(entity, x, y, z, yaw, partialTick, poseStack, buffers,
                    dispatcher.m_114394_(entity, partialTick));
        }
        buffers.m_109911_();
        postStage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, projection, partialTick, camera, frustum);
        postStage(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, projection, partialTick, camera, frustum);
        postStage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, projection, partialTick, camera, frustum);
        if (GlStateManager.hasContext()) {
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
            GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, main.f_83915_, main.f_83916_,
                    GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        }
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        // The GUI comes after the level; mods draw over the HUD in its Post event.
        lastGui = new net.minecraft.client.gui.GuiGraphics();
        // Forge also posts RenderGuiEvent.Pre, and the game draws the HUD; neither happens here.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(mc.m_91268_(), lastGui,
                partialTick));
        if (mc.f_91080_ != null) { // the open screen, over the HUD
            mc.f_91080_.m_88315_(lastGui, 0, 0, partialTick);
        }
        logDrawn(buffers);
        EffectLog.afterFrame(lastGui);
        return buffers;
    }

    private void postStage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, Matrix4f projection,
            float partialTick, Camera camera, Frustum frustum) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, renderTick, partialTick,
                camera, frustum));
    }

    /** Logs what the entities draw whenever the set of render types changes. */
    private void logDrawn(MultiBufferSource.BufferSource buffers) {
        List<String> kinds = buffers.drawn().stream().map(b -> b.type().toString()).toList();
        if (!kinds.equals(lastDrawn)) {
            LOGGER.info("Entities draw {}", kinds.isEmpty() ? "nothing" : buffers.drawn().stream()
                    .map(b -> b.type() + " x" + b.buffer().vertices().size()).toList());
            lastDrawn = kinds;
        }
    }
}
