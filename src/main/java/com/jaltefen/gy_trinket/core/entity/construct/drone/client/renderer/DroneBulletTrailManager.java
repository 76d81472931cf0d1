package com.jaltefen.gy_trinket.core.entity.construct.drone.client.renderer;

import com.jaltefen.gy_trinket.client.effect.WorldEffectRender;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * 弹体拖尾管理器 —— 渲染器每帧登记弹体, 世界特效渲染每帧推进一次: 采样弹体位置, 丢弃过期的点.
 * Client-only static state, used from the render thread.
 */
public final class DroneBulletTrailManager {
    /** Points closer than this to the previous one are not added, so a resting entity leaves no pile of points. */
    private static final double MIN_STEP_SQR = 0.01D;

    /**
     * Keyed by entity object; trails are advanced and drawn in registration order. No locking, so
     * use it from the render thread only.
     */
    private static final Map<Entity, Trail> TRAILS = new LinkedHashMap<>();
    /**
     * One buffer is reused every frame, begun and ended in render.
     */
    private static final BufferBuilder BUFFER = new BufferBuilder(4096);

    private DroneBulletTrailManager() {
    }

    /** A sampled point of a trail at a client time in ticks. */
    public record TrailPoint(Vec3 pos, float time) {
    }

    public static final class Trail {
        final Entity entity;
        final TrailType type;
        final Deque<TrailPoint> points = new ArrayDeque<>();

        Trail(Entity entity, TrailType type) {
            this.entity = entity;
            this.type = type;
        }

        public TrailType type() {
            return type;
        }
    }

    /**
     * Called by the renderer every frame the entity is drawn; the entity is tracked once, the
     * first type it was registered with is kept.
     */
    public static void registerTrail(Entity entity, TrailType type) {
        // Later calls with another type are ignored for an entity already tracked.
        TRAILS.computeIfAbsent(entity, e -> new Trail(e, type));
    }

    /**
     * Once per frame: samples each live tracked entity at the partial tick, drops points older than
     * the type's lifetime and trails that have nothing left. Returns true when some trail has at
     * least two points, i.e. a segment to draw.
     */
    public static boolean advance(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded, every trail is dropped.
        if (mc.f_91073_ == null) {
            clear();
            return false;
        }
        // Partial ticks are added so points age smoothly between ticks.
        float now = mc.f_91073_.m_46467_() + partialTick;
        boolean drawable = false;
        for (Iterator<Trail> it = TRAILS.values().iterator(); it.hasNext(); ) {
            Trail trail = it.next();
            Entity entity = trail.entity;
            // A dead entity is no longer sampled, but its trail stays until its points expire, so
            // the tail fades out after it.
            boolean live = entity.m_6084_();
            if (live) {
                Vec3 pos = new Vec3(Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                        Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                        Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
                TrailPoint head = trail.points.peekFirst();
                // The newest point goes at the front. A point within 0.1 block of it (0.01
                // squared) is skipped.
                if (head == null || head.pos().m_82557_(pos) >= MIN_STEP_SQR) {
                    trail.points.addFirst(new TrailPoint(pos, now));
                }
            }
            // The oldest points sit at the back, so expiry pops from there until the last point is
            // young enough.
            while (!trail.points.isEmpty() && now - trail.points.peekLast().time() > trail.type.lifetimeTicks) {
                trail.points.removeLast();
            }
            if (!live && trail.points.isEmpty()) {
                it.remove();
            } else if (trail.points.size() >= 2) {
                drawable = true;
            }
        }
        return drawable;
    }

    public static Iterable<Trail> trails() {
        return TRAILS.values();
    }

    /**
     * Draws every trail as a ribbon facing the camera, in camera-relative positions, with the
     * game's position-colour shader: width and colour go from the type's head values at the newest
     * point to zero width and the tail colour at the lifetime. Colours are premultiplied for the
     * effect pass's blending. Trails test hardware depth, so they never need the scene depth copy.
     */
    public static void render(WorldEffectRender.Frame frame, RenderTarget target, int sceneDepth) {
        ShaderInstance shader = GameRenderer.m_172811_();
        WorldEffectRender.setupShader(shader, frame, target, sceneDepth);
        float now = frame.time() + frame.partialTick();
        Vec3 camera = frame.camera();
        BUFFER.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // Each pair of neighbouring points, newest first, makes one segment.
        for (Trail trail : TRAILS.values()) {
            TrailPoint newer = null;
            for (TrailPoint point : trail.points) {
                if (newer != null) {
                    ribbon(trail.type, newer, point, camera, now);
                }
                newer = point;
            }
        }
        BufferBuilder.RenderedBuffer geometry = BUFFER.m_231168_();
        // Nothing is drawn when ending the buffer gives no geometry.
        if (geometry != null) {
            WorldEffectRender.draw(shader, geometry, false, true);
        }
    }

    private static void ribbon(TrailType type, TrailPoint a, TrailPoint b, Vec3 camera, float now) {
        Vec3 pa = a.pos().m_82546_(camera);
        Vec3 pb = b.pos().m_82546_(camera);
        // The ribbon's side is across both the segment and the line of sight, so its face looks at the camera.
        Vec3 side = pa.m_82546_(pb).m_82537_(pa).m_82541_();
        float[] ca = shade(type, a, now);
        float[] cb = shade(type, b, now);
        // The offsets go half a width each way, so the ribbon is type.width across at the head.
        Vec3 a0 = pa.m_82549_(side.m_82490_(ca[4]));
        Vec3 a1 = pa.m_82546_(side.m_82490_(ca[4]));
        Vec3 b0 = pb.m_82549_(side.m_82490_(cb[4]));
        Vec3 b1 = pb.m_82546_(side.m_82490_(cb[4]));
        // The two triangles a0-a1-b1 and a0-b1-b0 form the segment's quad.
        vertex(a0, ca);
        vertex(a1, ca);
        vertex(b1, cb);
        vertex(a0, ca);
        vertex(b1, cb);
        vertex(b0, cb);
    }

    /** Premultiplied colour and alpha, then the half width, of a point of the given age. */
    private static float[] shade(TrailType type, TrailPoint point, float now) {
        // Age as a fraction of the lifetime, clamped to 0..1. For TURRET_MISSILE, a 6-tick-old
        // point is at 0.5: alpha is halfway from 0.9 to 0.0, i.e. 0.45, and the half width is 0.5
        // × 0.28 × 0.5 = 0.07.
        float t = Mth.m_14036_((now - point.time()) / type.lifetimeTicks, 0.0F, 1.0F);
        float alpha = Mth.m_14179_(t, type.headA, type.tailA);
        // The order is red, green and blue (each premultiplied), then alpha, then half width;
        // ribbon reads index 4.
        return new float[] {Mth.m_14179_(t, type.headR, type.tailR) * alpha, Mth.m_14179_(t, type.headG, type.tailG) * alpha,
                Mth.m_14179_(t, type.headB, type.tailB) * alpha, alpha, 0.5F * type.width * (1.0F - t)};
    }

    private static void vertex(Vec3 pos, float[] color) {
        BUFFER.m_5483_(pos.f_82479_, pos.f_82480_, pos.f_82481_).m_85950_(color[0], color[1], color[2], color[3]).m_5752_();
    }

    public static void clear() {
        TRAILS.clear();
    }
}
