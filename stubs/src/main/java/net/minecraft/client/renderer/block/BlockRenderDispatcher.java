// Stand-in for Minecraft: draws a block state as a full unit cube into the block-sheet render type.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class BlockRenderDispatcher {
    private static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    /** Per face: the outward normal and four corners, counter-clockwise seen from outside. */
    private static final float[][][] FACES = {
            {{0, -1, 0}, {0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}},
            {{0, 1, 0}, {0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}},
            {{0, 0, -1}, {1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}},
            {{0, 0, 1}, {0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}},
            {{-1, 0, 0}, {0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}},
            {{1, 0, 0}, {1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}}};
    private static final float[][] UV = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        if (state.m_60795_()) {
            return;
        }
        // Every state that m_60795_ does not skip becomes the same white unit cube spanning the
        // whole atlas (UV 0 to 1 per face). The game draws the state's own baked model and also
        // skips invisible render shapes.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110452_(BLOCK_ATLAS));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_252943_();
        for (float[][] face : FACES) {
            Vector3f n = normalMatrix.transform(new Vector3f(face[0][0], face[0][1], face[0][2]));
            for (int i = 0; i < 4; i++) {
                float[] c = face[i + 1];
                Vector4f v = pose.transform(new Vector4f(c[0], c[1], c[2], 1.0F));
                consumer.m_5954_(v.x(), v.y(), v.z(), 1.0F, 1.0F, 1.0F, 1.0F, UV[i][0], UV[i][1], overlay, light,
                        n.x(), n.y(), n.z());
            }
        }
    }
}
