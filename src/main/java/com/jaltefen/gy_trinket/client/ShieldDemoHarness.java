package com.jaltefen.gy_trinket.client;

import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleData;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleRenderManager;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.shield.ShieldRingLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * 护盾演示 —— 在演示中心周围打出护盾命中环与破碎效果, 供截图与调试.
 *
 * <p>The demo bubble is centred at (x, y, z) with its own radius. Hits land at the points of an
 * orbit around the centre: {@code segments} points per turn, each seen from {@code height} above
 * the centre at the bubble's radius. The particles belong to the local player, offset from it to
 * the demo centre, so they stay put while the player stands still.
 */
public final class ShieldDemoHarness {

    /** Ticks between automatic hits. */
    private static final int AUTO_INTERVAL = 10;

    /** A ring disc waiting for its layout delay, due at a demo tick. */
    private record Delayed(int dueTick, Runnable spawn) {
    }

    /**
     * Ring discs still waiting. burst fills this list, tick empties it, and stop clears it.
     */
    private static final List<Delayed> PENDING = new ArrayList<>();

    private static boolean active;
    private static double centerX;
    private static double centerY;
    private static double centerZ;
    private static double radius = 3.2;
    /**
     * This is a double so the angle in nextImpact is divided in floating point. start and orbit
     * keep it at 1 or more.
     */
    private static double segments = 38;
    private static double height = 1.15;
    private static int step;
    private static boolean auto;
    private static boolean freeze;
    /**
     * While freeze is on, this age is written into the demo's particles every tick. setAge can
     * change it at any time.
     */
    private static int frozenAge = 8;
    private static int burstId;
    private static int ticks;

    private ShieldDemoHarness() {
    }

    /**
     * Every client tick: due ring discs appear, then either the demo's particles are held at the
     * set age (freeze) or an automatic hit comes every AUTO_INTERVAL ticks.
     */
    public static void tick(Minecraft mc) {
        if (!active) {
            return;
        }
        // ticks goes up before the due check, so a disc queued with delay d spawns on the d-th
        // tick after its burst.
        ticks++;
        List<Delayed> due = new ArrayList<>();
        // Due entries are moved out first and run afterwards, so no spawn runs while PENDING is
        // being iterated.
        PENDING.removeIf(d -> d.dueTick() <= ticks && due.add(d));
        due.forEach(d -> d.spawn().run());
        if (freeze) {
            // The demo spawns its particles under the local player's id, so only those are pinned.
            int id = mc.f_91074_.m_19879_();
            for (ShieldParticleData p : ShieldParticleRenderManager.getInstance().getParticles()) {
                if (p.entityId == id) {
                    p.age = frozenAge;
                }
            }
        } else if (auto && ticks % AUTO_INTERVAL == 0) {
            burst(mc);
        }
    }

    /** Starts a fresh demo bubble at the centre and shows its first hit. */
    public static void start(Minecraft mc, double x, double y, double z, double radius, double segments) {
        // stop runs first, so a restart drops queued discs and leaves auto off.
        stop(mc);
        active = true;
        centerX = x;
        centerY = y;
        centerZ = z;
        ShieldDemoHarness.radius = radius;
        // Clamped to at least 1 so the orbit angle never divides by zero, which would give a
        // non-finite angle.
        ShieldDemoHarness.segments = Math.max(1.0, segments);
        step = 0;
        // ticks restarts at 0. stop has already emptied PENDING, so no old due tick can fire
        // early.
        ticks = 0;
        burst(mc);
    }

    /** Ends the demo and clears its particles. */
    public static void stop(Minecraft mc) {
        active = false;
        auto = false;
        PENDING.clear();
        ShieldParticleRenderManager.getInstance().clear();
    }

    public static void setAuto(boolean on) {
        auto = on;
    }

    public static void setFreeze(boolean on) {
        freeze = on;
    }

    public static void setAge(int age) {
        frozenAge = age;
    }

    /**
     * One hit at the next orbit point: a disc on each point of the ring layout around it, the
     * centre at once and the rings after their delays (staggered as the common config says).
     */
    public static void burst(Minecraft mc) {
        if (!active) {
            return;
        }
        LocalPlayer player = mc.f_91074_;
        int id = player.m_19879_();
        // Each hit takes a new id, and its centre disc and ring discs all share it.
        int burst = ++burstId;
        double ox = centerX - player.m_20185_();
        double oy = centerY - player.m_20186_();
        double oz = centerZ - player.m_20189_();
        Vec3 axis = nextImpact();
        ShieldRingLayout.visit(axis, false, Config.SHIELD_RING_STAGGER.get(), (dir, delay) -> {
            // radius is a static field read when spawn runs, so a delayed disc uses the radius set
            // at its due tick. ox, oy, oz and axis are fixed at hit time.
            Runnable spawn = () -> ShieldParticleRenderManager.getInstance().addParticle(id, ox, oy, oz,
                    dir.f_82479_ * radius, dir.f_82480_ * radius, dir.f_82481_ * radius,
                    dir.f_82479_, dir.f_82480_, dir.f_82481_, burst, 0, axis);
            if (delay == 0) {
                spawn.run();
            } else {
                // For example, a hit at tick 40 with delay 3 gives due tick 43.
                PENDING.add(new Delayed(ticks + delay, spawn));
            }
        });
    }

    /** Shatters the demo bubble from the next orbit point. */
    public static void breakBurst(Minecraft mc) {
        if (!active) {
            return;
        }
        Vec3 impact = nextImpact();
        int burst = ++burstId;
        // Unlike burst, this passes the demo centre in world coordinates, and the new burst id
        // fills both id arguments.
        ShieldParticleRenderManager.getInstance().spawnBreakBurst(mc.f_91074_.m_19879_(), centerX, centerY, centerZ,
                impact.f_82479_, impact.f_82480_, impact.f_82481_, burst, burst);
    }

    /** Sets the orbit the hits walk (points per turn, bubble radius, height above the centre) and runs it. */
    public static void orbit(Minecraft mc, double segments, double radius, double height) {
        ShieldDemoHarness.segments = Math.max(1.0, segments);
        ShieldDemoHarness.radius = radius;
        ShieldDemoHarness.height = height;
        step = 0;
        // No hit is spawned here. tick fires the first one at the next multiple of AUTO_INTERVAL,
        // and only while the demo is active and not frozen.
        auto = true;
    }

    /** The direction from the centre to the current orbit point; the orbit moves on by one point. */
    private static Vec3 nextImpact() {
        // For example, with 38 segments step 19 gives angle π, the point opposite step 0.
        double angle = 2.0 * Math.PI * step / segments;
        step++;
        // The horizontal part is scaled by radius and the vertical part fixed at height, then
        // normalised. Radius 3.2 with height 1.15 points about 20° above the horizontal.
        return new Vec3(Math.cos(angle) * radius, height, Math.sin(angle) * radius).m_82541_();
    }
}
