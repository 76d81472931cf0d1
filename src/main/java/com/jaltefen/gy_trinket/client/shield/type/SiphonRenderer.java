/*
 * Keeps a client-side deque of siphon wakes, each tied to a receiver and sometimes a target
 * entity, and turns them and the ground fields into ribbon meshes each frame. addInfall creates or
 * refreshes wakes in the shared WAKES deque, dropping the oldest once MAX_WAKES is reached. The
 * end-of-tick handler advances each wake's fade and removes wakes that have fully faded, and
 * unloading a client level clears the deque. Rendering goes through ShieldGroundRenderer with the
 * SIPHON style; draw matches each wake to one of the fields it receives and emits a glow pass,
 * then a water pass, then an accent pass that runs only when the shader exists.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Every handler is static, so all wake state lives in static fields shared across levels until
 * unload clears it.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class SiphonRenderer {

    /**
     * One wake: receiverId must equal a field's seed (unless negative) for it to be drawn, and
     * targetId is -1 for untargeted infalls. alpha and previousAlpha hold consecutive tick values
     * so draw can blend them with the partial tick.
     */
    private static final class TargetWake {
        final int receiverId;
        final int targetId;
        Vec3 lastPos;
        Vec3 feet;
        float targetWidth;
        float targetHeight;
        final float seed;
        long lastTick;
        boolean active;
        float alpha;
        float previousAlpha;

        TargetWake(int receiverId, int targetId, Vec3 pos, Vec3 feet,
                   float targetWidth, float targetHeight, long tick) {
            this.receiverId = receiverId;
            this.targetId = targetId;
            this.lastPos = pos;
            this.feet = feet;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            // Golden-ratio sequence spreads the per-wake seeds evenly over [0, 1)
            this.seed = ++nextWakeSeq * 0.618034f % 1f;
            this.lastTick = tick;
            this.active = true;
        }

        /**
         * Returns true when the wake can be discarded. A targeted wake copies its entity's
         * position and size while the entity exists; a missing entity, a false m_6084_, or more
         * than HOLD_TICKS ticks since the last refresh clears active. Alpha then rises 0.16 per
         * tick while active and falls 0.11 otherwise, kept within 0 to 1, so a full fade-in takes
         * 7 ticks and a full fade-out 10.
         */
        boolean tickAndFinished(ClientLevel level, long now) {
            previousAlpha = alpha;
            boolean live = true;
            if (targetId >= 0) {
                Entity entity = level.m_6815_(targetId);
                if (entity == null || !entity.m_6084_()) {
                    live = false;
                } else {
                    lastPos = entity.m_20182_();
                    targetWidth = entity.m_20205_();
                    targetHeight = entity.m_20206_();
                }
            }
            if (!live || now - lastTick > HOLD_TICKS) active = false;
            alpha = Mth.m_14036_(alpha + (active ? 0.16f : -0.11f), 0f, 1f);
            // Both values must be near zero because draw blends previousAlpha into alpha; removing
            // the wake earlier would cut off a still-visible frame.
            return !active && previousAlpha <= 0.002f && alpha <= 0.002f;
        }
    }

    private static final int HOLD_TICKS = 8;
    private static final int MAX_WAKES = 32;
    private static final ArrayDeque<TargetWake> WAKES = new ArrayDeque<>();
    /**
     * Only feeds the wake seeds and keeps counting across level unloads.
     */
    private static int nextWakeSeq;

    private SiphonRenderer() {
    }

    /**
     * Untargeted form: the -1 target makes the wake stay wherever source put it.
     */
    public static void addInfall(Vec3 source, Vec3 feet, double height, int receiverId) {
        addInfall(source, feet, height, receiverId, -1);
    }

    public static void addInfall(Vec3 source, Vec3 feet, double height, int receiverId, int targetId) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Non-finite height or positions are rejected before they can reach the mesh.
        if (level == null || !Double.isFinite(height) || !Double.isFinite(source.m_82557_(feet))) return;
        long now = level.m_46467_();
        Vec3 wakePos = source;
        float wakeWidth = 0.65f;
        // Untargeted wakes use a fixed width and the given height held between 0.4 and 3.0; a
        // found target entity overrides both with its own size.
        float wakeHeight = (float) Mth.m_14008_(height, 0.4, 3.0);
        if (targetId >= 0) {
            Entity entity = level.m_6815_(targetId);
            if (entity != null) {
                wakePos = entity.m_20182_();
                wakeWidth = entity.m_20205_();
                wakeHeight = entity.m_20206_();
            }
            // At most one wake exists per receiver and target pair; a repeat infall just refreshes
            // it and reactivates a fading wake.
            for (TargetWake wake : WAKES) {
                if (wake.receiverId == receiverId && wake.targetId == targetId) {
                    wake.lastPos = wakePos;
                    wake.feet = feet;
                    wake.targetWidth = wakeWidth;
                    wake.targetHeight = wakeHeight;
                    wake.lastTick = now;
                    wake.active = true;
                    return;
                }
            }
        } else {
            // Untargeted infalls merge into a recent nearby wake of the same receiver
            for (TargetWake wake : WAKES) {
                // Merging needs the same receiver, a wake refreshed within HOLD_TICKS, and both
                // the feet and the source close to the stored ones; otherwise a new wake is added.
                if (wake.targetId < 0 && wake.receiverId == receiverId
                        && now - wake.lastTick <= HOLD_TICKS
                        && wake.feet.m_82557_(feet) < 6.0
                        && wake.lastPos.m_82557_(source) < 5.0625) {
                    wake.lastPos = source;
                    wake.feet = feet;
                    wake.lastTick = now;
                    wake.active = true;
                    return;
                }
            }
        }
        // Full deque: the oldest wake is evicted, even if it is still visible.
        if (WAKES.size() >= MAX_WAKES) WAKES.removeFirst();
        WAKES.addLast(new TargetWake(receiverId, targetId, wakePos, feet,
                wakeWidth, wakeHeight, now));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // While m_91104_ is true, fades and timeouts stay frozen.
        if (level == null || Minecraft.m_91087_().m_91104_()) return;
        long now = level.m_46467_();
        WAKES.removeIf(wake -> wake.tickAndFinished(level, now));
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Only client levels hold wakes; unloading a server level must not wipe them.
        if (!event.getLevel().m_5776_()) return;
        WAKES.clear();
        SiphonSceneDepth.release();
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderLevelLast(RenderLevelStageEvent event) {
        ShieldGroundRenderer.render(event, ShieldGroundRenderer.Style.SIPHON);
    }

    /**
     * Collects surface-crest ribbons for every field, then adds one wake ribbon per visible wake,
     * and draws all of it in three buffers. The streams are written in two calls around the
     * whirlpool disc, so the disc is drawn between the two stream subsets.
     */
    static void draw(List<ShieldGroundRenderer.Field> fields, Matrix4f pose,
                     Vec3 cameraPos, Vector3f right, Vector3f up, float time,
                     long gameTime, float pt) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        var meshRibbons = new ArrayList<SiphonRibbonMesh.Ribbon>();
        for (ShieldGroundRenderer.Field field : fields) {
            SiphonRibbonMesh.addSurfaceCrests(meshRibbons, field);
        }
        for (TargetWake wake : WAKES) {
            // Smoothstep of the blended alpha: 0.25 becomes 0.15625 and 0.5 stays 0.5, so the wake
            // eases in and out.
            float fade = Mth.m_14036_(Mth.m_14179_(pt, wake.previousAlpha, wake.alpha), 0f, 1f);
            fade = fade * fade * (3f - 2f * fade);
            if (fade <= 0.004f) continue;
            Vec3 targetNow = wake.lastPos;
            // Uses the entity's position blended by the partial tick for smooth motion between
            // ticks, and stores it so the last seen spot is kept if the entity disappears.
            if (level != null && wake.targetId >= 0) {
                Entity entity = level.m_6815_(wake.targetId);
                if (entity != null && entity.m_6084_()) {
                    targetNow = new Vec3(
                            Mth.m_14139_(pt, entity.f_19790_, entity.m_20185_()),
                            Mth.m_14139_(pt, entity.f_19791_, entity.m_20186_()),
                            Mth.m_14139_(pt, entity.f_19792_, entity.m_20189_()));
                    wake.lastPos = targetNow;
                }
            }
            ShieldGroundRenderer.Field field = findField(fields, wake, targetNow, cameraPos);
            if (field == null) continue;
            // Field coordinates are camera-relative, so the target is made camera-relative before
            // subtracting the field centre.
            float wx = (float) (targetNow.f_82479_ - cameraPos.f_82479_) - field.x();
            float wz = (float) (targetNow.f_82481_ - cameraPos.f_82481_) - field.z();
            float dist = Mth.m_14116_(wx * wx + wz * wz);
            // Leaving the field ends the wake: with radius 4 and width 0.6 the limit is 4 + 0.39 +
            // 0.35 = 4.74, and beyond it the tick handler starts fading the wake out.
            if (dist > field.radius() + wake.targetWidth * 0.65f + 0.35f) wake.active = false;
            // Near the centre the atan2 direction is unstable, so the ribbon is skipped there
            // while the wake itself is kept.
            if (dist < 0.22f) continue;
            float angle = (float) Math.atan2(wz, wx);
            float depth = (float) (targetNow.f_82480_ - cameraPos.f_82480_) - field.y();
            SiphonRibbonMesh.addTargetWake(meshRibbons, field, angle, dist, depth,
                    wake.targetWidth, wake.targetHeight, fade, wake.seed);
        }
        ShaderInstance shader = ModShaders.getShieldFieldShader();
        boolean shaderReady = shader != null;
        // Both buffers use f_85819_ with the shader and f_85815_ without it, matching the
        // drawSurface and drawColors paths.
        VertexFormat glowFormat = shaderReady
                ? DefaultVertexFormat.f_85819_ : DefaultVertexFormat.f_85815_;
        BufferBuilder buffer = ShieldGroundRenderer.begin(VertexFormat.Mode.QUADS, glowFormat);
        SiphonRibbonMesh.drawGlow(buffer, pose, fields, shaderReady);
        if (shaderReady) ShieldGroundRenderer.drawSurface(buffer, shader, time, 8f, true);
        else ShieldGroundRenderer.drawColors(buffer, true);

        VertexFormat waterFormat = shaderReady
                ? DefaultVertexFormat.f_85819_ : DefaultVertexFormat.f_85815_;
        buffer = ShieldGroundRenderer.begin(VertexFormat.Mode.QUADS, waterFormat);
        SiphonRibbonMesh.drawStreams(buffer, pose, meshRibbons, shaderReady, true, false);
        SiphonRibbonMesh.drawWhirlpoolDisc(buffer, pose, fields, shaderReady);
        SiphonRibbonMesh.drawStreams(buffer, pose, meshRibbons, shaderReady, false, true);
        if (shaderReady) ShieldGroundRenderer.drawSurface(buffer, shader, time, 3f, false);
        else ShieldGroundRenderer.drawColors(buffer, false);

        // Accents need the shader, so without it only the glow and water passes are drawn.
        if (shaderReady) {
            buffer = ShieldGroundRenderer.begin(VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.f_85819_);
            SiphonRibbonMesh.drawAccents(buffer, pose, fields, meshRibbons, right, up, time);
            ShieldGroundRenderer.drawSurface(buffer, shader, time, 4f, true);
        }
    }

    /**
     * Picks the field whose centre is nearest the wake's feet, among fields of the matching
     * receiver whose acceptance circle contains the target. Returns null when none qualifies, and
     * draw then skips the wake.
     */
    private static ShieldGroundRenderer.Field findField(List<ShieldGroundRenderer.Field> fields,
                                                        TargetWake wake, Vec3 targetPos, Vec3 cameraPos) {
        ShieldGroundRenderer.Field best = null;
        double score = Double.POSITIVE_INFINITY;
        for (ShieldGroundRenderer.Field field : fields) {
            if (wake.receiverId >= 0 && wake.receiverId != field.seed()) continue;
            double x = targetPos.f_82479_ - cameraPos.f_82479_ - field.x();
            double z = targetPos.f_82481_ - cameraPos.f_82481_ - field.z();
            // An inactive wake gets a wider margin (2.0 against 0.65), so a fading wake that has
            // drifted past the edge still finds its field and finishes fading there.
            double accept = field.radius() + wake.targetWidth * 0.65 + (wake.active ? 0.65 : 2.0);
            if (x * x + z * z > accept * accept) continue;
            double fx = wake.feet.f_82479_ - cameraPos.f_82479_ - field.x();
            double fz = wake.feet.f_82481_ - cameraPos.f_82481_ - field.z();
            double d = fx * fx + fz * fz;
            // Wakes with a negative receiver accept any field and instead need their feet within a
            // squared distance of 2.0 of its centre.
            if (wake.receiverId < 0 && d > 2.0) continue;
            // Closest field to the feet wins; ties go to the larger radius
            if (best != null && !(d < score)
                    && !(d == score && field.radius() > best.radius())) continue;
            score = d;
            best = field;
        }
        return best;
    }

}
