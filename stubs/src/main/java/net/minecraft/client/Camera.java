// Stand-in for Minecraft: the view point (an entity's eyes) and orientation the level is drawn from.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private float xRot;
    private float yRot;
    private net.minecraft.world.level.Level level;

    /** Places the camera at the entity's eyes, looking where it looks (first person). */
    public void setup(Entity entity, float partialTick) {
        // Always first person; the game's setup also takes the level and third-person flags, and
        // eases eye height between ticks.
        level = entity.m_9236_();
        setRotation(Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()),
                Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()));
        position = new Vec3(Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) + entity.m_20192_(),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    private void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    public Vec3 m_90583_() {
        return position;
    }

    /** getFluidInCamera: water where the camera's block is water, else none (the stand-in has no other fluids). */
    public net.minecraft.world.level.material.FogType m_167685_() {
        return level != null && level.m_8055_(net.minecraft.core.BlockPos.m_274561_(position.f_82479_, position.f_82480_,
                position.f_82481_)).m_60713_(net.minecraft.world.level.block.Blocks.f_49990_)
                ? net.minecraft.world.level.material.FogType.WATER : net.minecraft.world.level.material.FogType.NONE;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    public Vector3f m_253028_() {
        return up;
    }

    public Vector3f m_252775_() {
        return left;
    }
}
