// Stand-in for Minecraft: the base of entity renderers (texture, light level, shadow size); draws nothing itself.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** Block light in bits 4-7, sky light in bits 20-23, sampled where the entity is. */
    public final int m_114505_(T entity, float partialTick) {
        BlockPos pos = BlockPos.m_274561_(Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) + entity.m_20192_(),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
        return m_6086_(entity, pos) << 4 | m_114508_(entity, pos) << 20;
    }

    protected int m_114508_(T entity, BlockPos pos) {
        return entity.m_9236_().m_45517_(LightLayer.SKY, pos);
    }

    /**
     * This reads the level only. Minecraft gives 15 for an entity that is on fire.
     */
    protected int m_6086_(T entity, BlockPos pos) {
        return entity.m_9236_().m_45517_(LightLayer.BLOCK, pos);
    }

    /** The stand-in draws no name tags, so the base render has nothing to draw. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int light) {
    }

    public abstract ResourceLocation m_5478_(T entity);

    protected void m_7649_(T entity, Component name, PoseStack poseStack, MultiBufferSource buffers, int light) {
    }
}
