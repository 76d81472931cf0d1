// Stand-in for Minecraft: the hit test of a projectile's next move (blocks, then entities).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /** getHitResultOnMoveVector */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) {
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(projectile.m_20184_());
        Level level = projectile.m_9236_();
        HitResult hit = clipBlocks(level, from, to);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(projectile.m_20184_()).m_82400_(1.0), canHit);
        return entityHit != null ? entityHit : hit;
    }

    /** getEntityHitResult: the nearest entity whose box (inflated by 0.3) the segment enters. */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area,
            Predicate<Entity> canHit) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(projectile, area, canHit)) {
            AABB box = e.m_20191_().m_82400_(0.3);
            Optional<Vec3> clip = box.m_82390_(from) ? Optional.of(from) : box.m_82371_(from, to);
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best) {
                    best = d;
                    found = e;
                    at = clip.get();
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }

    /** The first solid block the segment enters, stepping through the blocks it crosses. */
    static HitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        double len = from.m_82554_(to);
        // Samples points 1/8 block apart and treats a blocking block as a full cube; Minecraft's
        // clip walks every crossed block and tests its real collision shape.
        int steps = Math.max(1, Mth.m_14165_(len * 8.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, (double) i / steps);
            BlockPos pos = BlockPos.m_274446_(p);
            BlockState state = level.m_8055_(pos);
            if (state != null && state.blocksMotion()) {
                Optional<Vec3> enter = new AABB(pos).m_82371_(from, to);
                Vec3 hitAt = enter.orElse(p);
                // The face is the one facing back along the main axis of motion, not the face
                // actually crossed as in Minecraft.
                Direction face = Direction.m_122372_(from.f_82479_ - to.f_82479_, from.f_82480_ - to.f_82480_,
                        from.f_82481_ - to.f_82481_);
                return new BlockHitResult(hitAt, face, pos, false);
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122372_(to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_,
                to.f_82481_ - from.f_82481_), BlockPos.m_274446_(to));
    }
}
