// Stand-in for Minecraft: draws a living entity's model and layers, turned, flipped and scaled as the game does.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int light) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLivingEvent.Pre<>(
                entity, this, partialTick, poseStack, buffers, light))) {
            return;
        }
        poseStack.m_85836_();
        float bodyYaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headYaw = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_) - bodyYaw;
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float ageInTicks = entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyYaw, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        // Limb swing and its amount are fixed at zero here and for the layers, unlike Minecraft,
        // which reads them from the entity's walk animation.
        f_115290_.m_6839_(entity, 0.0F, 0.0F, partialTick);
        f_115290_.m_6973_(entity, 0.0F, 0.0F, ageInTicks, headYaw, headPitch);
        RenderType type = f_115290_.m_103119_(m_5478_(entity));
        // White-overlay progress is always zero here, whereas Minecraft takes it from the
        // renderer's white-overlay hook.
        int overlay = OverlayTexture.m_118093_(OverlayTexture.m_118088_(0.0F),
                OverlayTexture.m_118096_(entity.f_20916_ > 0 || entity.f_20919_ > 0));
        f_115290_.m_7695_(poseStack, buffers.m_6299_(type), light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffers, light, entity, 0.0F, 0.0F, partialTick, ageInTicks, headYaw, headPitch);
        }
        poseStack.m_85849_();
        // Only the Pre event is posted, while Forge also posts RenderLivingEvent.Post after
        // drawing.
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
    }

    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float bodyYaw, float partialTick) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }
}
