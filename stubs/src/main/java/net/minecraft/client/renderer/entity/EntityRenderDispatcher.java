// Stand-in for Minecraft: looks up an entity's renderer and draws the entity at its camera-relative place.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final EntityModelSet modelSet;
    private final BlockRenderDispatcher blockRenderDispatcher;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    public EntityRenderDispatcher(EntityModelSet modelSet, BlockRenderDispatcher blockRenderDispatcher) {
        this.modelSet = modelSet;
        this.blockRenderDispatcher = blockRenderDispatcher;
    }

    /** Builds the renderers of the registered providers, as the game does on a resource reload. */
    public void reload() {
        renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context(blockRenderDispatcher, modelSet));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <E extends Entity> int m_114394_(E entity, float partialTick) {
        return m_114382_(entity).m_114505_(entity, partialTick);
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        // This only translates and calls the renderer. The game's dispatcher also applies the
        // renderer's render offset, draws shadow, fire and hit boxes, and turns failures into a
        // crash report.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
        poseStack.m_85849_();
    }
}
