// Stand-in for Minecraft: a baked model part that draws six faces per cube through the pose stack.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void m_171322_(PartPose pose) {
        this.f_104200_ = pose.x;
        this.f_104201_ = pose.y;
        this.f_104202_ = pose.z;
        this.f_104203_ = pose.xRot;
        this.f_104204_ = pose.yRot;
        this.f_104205_ = pose.zRot;
    }

    public void m_233560_(PartPose pose) {
        this.initialPose = pose;
    }

    /** Back to the pose it was baked with. */
    public void m_233569_() {
        m_171322_(initialPose);
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** This part and all below it. */
    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float red,
            float green, float blue, float alpha) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (Cube cube : cubes) {
            cube.compile(pose, consumer, light, overlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, light, overlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** Offset in pixels (16 to a block), then rotation Z, Y, X. */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    /** A box with its six textured faces, laid out on the texture as the game does. */
    public static final class Cube {
        private final float[][] corners = new float[6 * 4][];
        private final float[][] uvs = new float[6 * 4][];
        private final float[][] normals = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float growX,
                float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            float x1 = x + w + growX;
            float y1 = y + h + growY;
            float z1 = z + d + growZ;
            float x0 = x - growX;
            float y0 = y - growY;
            float z0 = z - growZ;
            if (mirror) {
                float t = x1;
                x1 = x0;
                x0 = t;
            }
            float[] a = {x0, y0, z0};
            float[] b = {x1, y0, z0};
            float[] c = {x1, y1, z0};
            float[] e = {x0, y1, z0};
            float[] f = {x0, y0, z1};
            float[] g = {x1, y0, z1};
            float[] k = {x1, y1, z1};
            float[] l = {x0, y1, z1};
            float u0 = texU;
            float u1 = texU + d;
            float u2 = texU + d + w;
            float u3 = texU + d + w + w;
            float u4 = texU + d + w + d;
            float u5 = texU + d + w + d + w;
            float v0 = texV;
            float v1 = texV + d;
            float v2 = texV + d + h;
            face(0, new float[][] {g, f, a, b}, u1, v0, u2, v1, texWidth, texHeight, mirror, 0, -1, 0);
            face(1, new float[][] {c, e, l, k}, u2, v1, u3, v0, texWidth, texHeight, mirror, 0, 1, 0);
            face(2, new float[][] {a, f, l, e}, u0, v1, u1, v2, texWidth, texHeight, mirror, -1, 0, 0);
            face(3, new float[][] {b, a, e, c}, u1, v1, u2, v2, texWidth, texHeight, mirror, 0, 0, -1);
            face(4, new float[][] {g, b, c, k}, u2, v1, u4, v2, texWidth, texHeight, mirror, 1, 0, 0);
            face(5, new float[][] {f, g, k, l}, u4, v1, u5, v2, texWidth, texHeight, mirror, 0, 0, 1);
        }

        private void face(int i, float[][] quad, float uA, float vA, float uB, float vB, float tw, float th,
                boolean mirror, float nx, float ny, float nz) {
            float[][] uv = {{uB / tw, vA / th}, {uA / tw, vA / th}, {uA / tw, vB / th}, {uB / tw, vB / th}};
            for (int j = 0; j < 4; j++) {
                int from = mirror ? 3 - j : j;
                corners[i * 4 + j] = quad[from];
                uvs[i * 4 + j] = uv[from];
            }
            normals[i] = new float[] {mirror ? -nx : nx, ny, nz};
        }

        void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, float red, float green,
                float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normalMatrix = pose.m_252943_();
            for (int i = 0; i < 6; i++) {
                Vector3f n = normalMatrix.transform(new Vector3f(normals[i][0], normals[i][1], normals[i][2]));
                for (int j = 0; j < 4; j++) {
                    float[] p = corners[i * 4 + j];
                    Vector4f v = matrix.transform(new Vector4f(p[0] / 16.0F, p[1] / 16.0F, p[2] / 16.0F, 1.0F));
                    float[] uv = uvs[i * 4 + j];
                    consumer.m_5954_(v.x(), v.y(), v.z(), red, green, blue, alpha, uv[0], uv[1], overlay, light,
                            n.x(), n.y(), n.z());
                }
            }
        }
    }
}
