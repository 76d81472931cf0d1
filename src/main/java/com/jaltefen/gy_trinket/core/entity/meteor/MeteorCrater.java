/*
 * Carves ellipsoid holes into a server level, and some removed blocks are thrown out as moving
 * debris. breakEllipsoid clears a uniformly scaled core at once. For larger shapes it also queues
 * a CraterJob on a shared static queue. onServerTick drains that queue at the end of each tick
 * within a budget of positions. Each job walks outward from the origin in cube shells and tests
 * every cell against the full ellipsoid. Core cells are therefore visited again, but breakBlock
 * skips them through its state checks. Stopping the server discards all pending jobs.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Breaks ellipsoid craters (calculated per block, large ones spread over ticks).
 * Some broken blocks are thrown out as FallingBlockEntity debris.
 */
@Mod.EventBusSubscriber(modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.FORGE)
@SuppressWarnings("null")
public final class MeteorCrater {
    /**
     * Every position a job visits costs one unit of this budget, including positions that fall
     * outside the ellipsoid.
     */
    private static final int MAX_POSITIONS_PER_TICK = 2048;
    /**
     * The largest half-axis broken synchronously; larger shapes spread the rest of the work over
     * later ticks.
     */
    private static final double CORE_RADIUS = 6.0D;
    private static final float FALLING_BLOCK_CHANCE = 0.3F;
    /**
     * Jobs run first-in first-out; the head job keeps the budget until it finishes.
     */
    private static final Deque<CraterJob> JOBS = new ArrayDeque<>();

    private MeteorCrater() {}

    public static void breakSphere(ServerLevel level, Vec3 center, double radius) {
        breakEllipsoid(level, center, radius, radius, radius);
    }

    /**
     * All three radii share one scale, so the immediate core keeps the shape's proportions. For
     * example, rx=12, ry=8, rz=12 gives coreScale 0.5 and a 6,4,6 core. Because 12 exceeds 6.25, a
     * job for the full 12,8,12 shape is also queued. The 0.001 floor keeps a zero radius from
     * dividing by zero.
     */
    public static void breakEllipsoid(ServerLevel level, Vec3 center, double rx, double ry, double rz) {
        BlockPos origin = BlockPos.m_274446_(center);
        double maxRadius = Math.max(rx, Math.max(ry, rz));
        double coreScale = Math.min(1.0D, CORE_RADIUS / Math.max(0.001D, maxRadius));
        breakEllipsoidImmediate(level, origin, center, rx * coreScale, ry * coreScale, rz * coreScale);
        if (maxRadius > CORE_RADIUS + 0.25D) {
            JOBS.add(new CraterJob(level, origin, center, Mth.m_14165_(maxRadius), rx, ry, rz));
        }
    }

    /**
     * Scans the cube of half-width r around origin and keeps cells whose centers (+0.5) satisfy
     * the normalized ellipsoid test. The offsets are measured from the exact center, so a
     * fractional center shifts the shape. With all radii 2 and the center on a block center, dx=2
     * is inside (sum 1.0), but dx=2 with dy=1 gives 1.25 and is skipped.
     */
    private static void breakEllipsoidImmediate(
            ServerLevel level,
            BlockPos origin,
            Vec3 center,
            double rx,
            double ry,
            double rz) {
        int r = Mth.m_14165_(Math.max(rx, Math.max(ry, rz)));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double wx = origin.m_123341_() + dx + 0.5D - center.f_82479_;
                    double wy = origin.m_123342_() + dy + 0.5D - center.f_82480_;
                    double wz = origin.m_123343_() + dz + 0.5D - center.f_82481_;
                    double nx = wx / Math.max(0.001D, rx);
                    double ny = wy / Math.max(0.001D, ry);
                    double nz = wz / Math.max(0.001D, rz);
                    if (nx * nx + ny * ny + nz * nz > 1.0D) {
                        continue;
                    }
                    pos.m_122178_(origin.m_123341_() + dx, origin.m_123342_() + dy, origin.m_123343_() + dz);
                    // The effect radius here comes from the scaled core radii, so debris thrown by
                    // the immediate pass is scaled to the core rather than the full crater.
                    breakBlock(level, pos, center, Math.max(rx, Math.max(ry, rz)));
                }
            }
        }
    }

    /**
     * Returns the removed state, or null when the position fails the m_46749_ check, any of the
     * three state checks, or has a negative m_60800_ value. A cell that is skipped once is skipped
     * again when a job revisits it.
     */
    private static BlockState breakBlock(ServerLevel level, BlockPos pos, Vec3 center, double effectRadius) {
        if (!level.m_46749_(pos)) {
            return null;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_278721_() || state.m_155947_()) {
            return null;
        }
        if (state.m_60800_(level, pos) < 0.0F) {
            return null;
        }

        if (level.f_46441_.m_188501_() < FALLING_BLOCK_CHANCE) {
            spawnFallingBlock(level, pos, state, center, effectRadius);
        } else {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        return state;
    }

    /**
     * Closeness falls from 1 at the center to 0 at effectRadius. Speed grows with closeness
     * squared and lift grows linearly. For example, effectRadius 10 gives radiusFactor 1.4. A
     * block 5 away then has closeness 0.5, speed (0.08 + 0.92 * 0.25) * 1.4 = 0.434, and upward
     * velocity 0.1 + 0.7 * 0.5 * 1.4 = 0.59.
     */
    private static void spawnFallingBlock(
            ServerLevel level,
            BlockPos pos,
            BlockState state,
            Vec3 center,
            double effectRadius) {
        FallingBlockEntity debris = FallingBlockEntity.m_201971_(level, pos.m_7949_(), state);
        Vec3 blockCenter = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
        Vec3 delta = blockCenter.m_82546_(center);
        double distance = delta.m_82553_();
        double closeness = 1.0D - Math.min(1.0D, distance / Math.max(0.001D, effectRadius));
        // Bigger craters throw debris harder and higher.
        double radiusFactor = 0.6D + effectRadius * 0.08D;
        double speed = (0.08D + 0.92D * closeness * closeness) * radiusFactor;
        double up = 0.1D + 0.7D * closeness * radiusFactor;
        Vec3 horizontal = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        // A block straight above or below the center has no horizontal offset to normalize, so it
        // is pushed along +X instead.
        if (horizontal.m_82556_() < 1.0E-6D) {
            horizontal = new Vec3(1.0D, 0.0D, 0.0D);
        }
        horizontal = horizontal.m_82541_();
        debris.m_20334_(horizontal.f_82479_ * speed, up, horizontal.f_82481_ * speed);
        debris.f_19864_ = true;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Jobs hold ServerLevel references; clearing them keeps stale jobs from running against a
        // later server.
        JOBS.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering on the END phase keeps the work to one pass per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (JOBS.isEmpty()) {
            return;
        }
        int budget = MAX_POSITIONS_PER_TICK;
        while (budget > 0 && !JOBS.isEmpty()) {
            CraterJob job = JOBS.peek();
            // A job whose stored level is no longer the instance the server returns for that
            // dimension is dropped without breaking anything.
            if (event.getServer().m_129880_(job.level.m_46472_()) != job.level) {
                JOBS.poll();
                continue;
            }
            // If a job finishes before spending the budget, the loop moves on to the next job with
            // what is left.
            budget -= job.tick(budget);
            if (job.done) {
                JOBS.poll();
            }
        }
    }

    /**
     * Resumable iteration state for one crater. The cells (dx, dy, dz) are visited in cube shells
     * where the largest absolute coordinate equals layer, from layer 0 up to radius.
     */
    private static final class CraterJob {
        private final ServerLevel level;
        private final BlockPos origin;
        private final Vec3 center;
        private final int radius;
        private final double rx;
        private final double ry;
        private final double rz;
        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        private int layer;
        private int dx;
        private int dy;
        private int dz;
        private boolean done;

        private CraterJob(
                ServerLevel level,
                BlockPos origin,
                Vec3 center,
                int radius,
                double rx,
                double ry,
                double rz) {
            this.level = level;
            this.origin = origin;
            this.center = center;
            this.radius = radius;
            this.rx = rx;
            this.ry = ry;
            this.rz = rz;
            this.layer = 0;
            this.dx = 0;
            this.dy = 0;
            this.dz = 0;
        }

        /**
         * The current cell is captured before advance(), so skipping an outside cell still moves
         * the cursor forward. When advance() sets done, the captured last cell is still tested.
         * The method returns the number of cells consumed.
         */
        private int tick(int budget) {
            int used = 0;
            while (used < budget && !done) {
                used++;
                int cx = dx;
                int cy = dy;
                int cz = dz;
                advance();

                double wx = origin.m_123341_() + cx + 0.5D - center.f_82479_;
                double wy = origin.m_123342_() + cy + 0.5D - center.f_82480_;
                double wz = origin.m_123343_() + cz + 0.5D - center.f_82481_;
                double nx = wx / Math.max(0.001D, rx);
                double ny = wy / Math.max(0.001D, ry);
                double nz = wz / Math.max(0.001D, rz);
                if (nx * nx + ny * ny + nz * nz > 1.0D) {
                    continue;
                }

                cursor.m_122178_(origin.m_123341_() + cx, origin.m_123342_() + cy, origin.m_123343_() + cz);
                breakBlock(level, cursor, center, Math.max(rx, Math.max(ry, rz)));
            }
            return used;
        }

        /**
         * Steps dz, then dy, then dx within [-layer, layer], and repeats until isShell accepts the
         * cell, so interior cells from earlier layers are skipped. For example, from (0,0,0) at
         * layer 0 every axis overflows, layer becomes 1, and (-1,-1,-1) is accepted. Once layer
         * passes radius, done is set.
         */
        private void advance() {
            do {
                dz++;
                if (dz > layer) {
                    dz = -layer;
                    dy++;
                    if (dy > layer) {
                        dy = -layer;
                        dx++;
                        if (dx > layer) {
                            layer++;
                            if (layer > radius) {
                                done = true;
                                return;
                            }
                            dx = -layer;
                            dy = -layer;
                            dz = -layer;
                        }
                    }
                }
            } while (!isShell());
        }

        private boolean isShell() {
            return Math.abs(dx) == layer || Math.abs(dy) == layer || Math.abs(dz) == layer;
        }
    }
}
