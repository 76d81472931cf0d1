package com.jaltefen.gy_trinket.core.projectile;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for hit-scanning a segment against both whole {@link LivingEntity} bounding boxes and
 * their {@link PartEntity} sub-boxes (Forge multi-part entities).
 */
public final class MultipartHitScan {
    private MultipartHitScan() {}

    /**
     * Default AABB inflate applied to hitboxes when testing them.
     */
    public static final double DEFAULT_HITBOX_INFLATE = 0.3;

    /**
     * Radius (per axis) used to search the level for entities, so that multipart entities whose
     * parts reach beyond the searched area are still found.
     */
    public static final double PART_SEARCH_MARGIN = 16.0;

    /**
     * Result of a successful hit-scan — the segment entity that was reached (the body, in the
     * no-parts case, or a part sub-entity, in the multipart case), the owning {@link LivingEntity},
     * and the world position of the hit.
     */
    public record Hit(Entity hitbox, LivingEntity target, Vec3 position) {}

    /**
     * Find the nearest live, hittable segment along {@code from → to}, swept against {@code
     * entity.getBoundingBox().inflate(hitboxInflate)} for body-only entities and against each part's
     * own bbox inflated by {@code hitboxInflate} for multipart entities. A segment whose bbox already
     * contains {@code from} returns distance 0 so close-range shots don't whiff against embedded
     * segments.
     *
     * @param level         the level containing the targets.
     * @param from          start of the sweep.
     * @param to            end of the sweep.
     * @param hitboxInflate AABB expansion in blocks.
     * @param canHit        predicate selecting which entities are eligible. This predicate is called
     *                      once per nearby {@link LivingEntity}, not per part.
     * @return the nearest hit across all eligible candidates, or null.
     */
    public static @Nullable Hit findFirstOnPath(Level level, Vec3 from, Vec3 to, double hitboxInflate, Predicate<Entity> canHit) {
        AABB sweep = new AABB(from, to).m_82400_(hitboxInflate);
        // The search box is grown by the part margin rather than the hitbox inflate, so parent
        // entities whose parts reach the segment are still returned.
        AABB search = new AABB(from, to).m_82400_(PART_SEARCH_MARGIN);

        Best best = new Best(from);

        for (Entity candidate : level.m_6249_(null, search, e -> e instanceof LivingEntity)) {
            if (!(candidate instanceof LivingEntity living)) continue;
            boolean isMulti = candidate.isMultipartEntity();
            // Body-only entities must intersect the segment sweep itself; multipart entities are
            // tested per part below, since their parts may lie outside the body box.
            if (!isMulti && !sweep.m_82381_(living.m_20191_())) continue;
            if (!canHit.test(candidate)) continue;

            // getParts is only read for multipart entities; a null or empty array falls back to
            // testing the body alone, without requiring it to be pickable.
            PartEntity<?>[] parts = isMulti ? living.getParts() : null;
            if (parts == null || parts.length == 0) {
                best.offer(candidate, living, candidate.m_20191_(), to, hitboxInflate);
            } else {
                // With parts present, the body competes only when it is pickable itself, while
                // each part must be alive and pickable.
                if (candidate.m_6087_()) best.offer(candidate, living, candidate.m_20191_(), to, hitboxInflate);
                for (PartEntity<?> part : parts) {
                    if (part == null || !part.m_6084_()) continue;
                    if (!part.m_6087_()) continue;
                    best.offer(part, living, part.m_20191_(), to, hitboxInflate);
                }
            }
        }
        return best.hit;
    }

    /**
     * Collect, per eligible {@link LivingEntity} near {@code region}, the segment (body or live,
     * pickable part) accepted by {@code hitboxTest} whose centre is closest to {@code reference}.
     * Uses {@link #PART_SEARCH_MARGIN} as the search margin.
     *
     * <p>The body box only counts when {@code parentBoxRequiresPickable} is false or the body is
     * pickable.
     */
    public static List<Hit> collectInRegion(
            Level level,
            AABB region,
            Vec3 reference,
            Predicate<Entity> canHit,
            Predicate<AABB> hitboxTest,
            boolean parentBoxRequiresPickable) {
        return collectInRegion(level, region, reference, canHit, hitboxTest, parentBoxRequiresPickable, PART_SEARCH_MARGIN);
    }

    public static List<Hit> collectInRegion(
            Level level,
            AABB region,
            Vec3 reference,
            Predicate<Entity> canHit,
            Predicate<AABB> hitboxTest,
            boolean parentBoxRequiresPickable,
            double searchMargin) {
        AABB search = region.m_82400_(searchMargin);
        List<Hit> hits = new ArrayList<>();
        for (Entity candidate : level.m_6249_(null, search, e -> e instanceof LivingEntity)) {
            if (!(candidate instanceof LivingEntity living)) continue;
            if (!canHit.test(candidate)) continue;

            Entity bestSegment = null;
            double bestDistSqr = Double.MAX_VALUE;

            // The body counts unless it is required to be pickable and isn't.
            AABB bodyBox = living.m_20191_();
            // When parentBoxRequiresPickable is false the body is a candidate regardless of its
            // own pickability.
            boolean bodyIsTarget = !parentBoxRequiresPickable || living.m_6087_();
            if (bodyIsTarget && hitboxTest.test(bodyBox)) {
                bestSegment = living;
                // Distances compare box centres, not entry points, so the chosen segment is the
                // one whose centre is closest to reference.
                bestDistSqr = bodyBox.m_82399_().m_82557_(reference);
            }

            PartEntity<?>[] parts = living.getParts();
            if (parts != null) {
                for (PartEntity<?> part : parts) {
                    if (part == null || !part.m_6084_() || !part.m_6087_()) continue;
                    AABB partBox = part.m_20191_();
                    if (!hitboxTest.test(partBox)) continue;
                    double distSqr = partBox.m_82399_().m_82557_(reference);
                    // Strict less-than lets the body keep an exact tie with a part; a part beats
                    // it only when strictly closer.
                    if (distSqr < bestDistSqr) {
                        bestDistSqr = distSqr;
                        bestSegment = part;
                    }
                }
            }
            // An entity with no accepted body or part adds no hit, so the list holds at most one
            // hit per eligible living entity.
            if (bestSegment == null) continue;
            // The reported position is the chosen segment's box centre, not a point on the region.
            hits.add(new Hit(bestSegment, living, bestSegment.m_20191_().m_82399_()));
        }
        return hits;
    }

    /**
     * Tracks the closest entry point to from across all offers; hit stays null until an offer
     * clips or contains from.
     */
    private static final class Best {
        private final Vec3 from;
        private Hit hit;
        private double bestDistSqr = Double.MAX_VALUE;

        private Best(Vec3 from) {
            this.from = from;
        }

        private void offer(Entity hitbox, LivingEntity target, AABB raw, Vec3 to, double inflate) {
            AABB box = raw.m_82400_(inflate);
            Vec3 entryPoint;
            // Starting inside the inflated box counts as an entry at from itself, distance 0, so
            // embedded segments win over anything farther along.
            if (box.m_82390_(from)) {
                entryPoint = from;
            } else {
                // A zero-length segment cannot be clipped, so only a box already containing from
                // can be hit; anything else is skipped.
                if (from.m_82557_(to) < 1e-9) return;
                Optional<Vec3> clip = box.m_82371_(from, to);
                if (clip.isEmpty()) return;
                entryPoint = clip.get();
            }
            double distSqr = from.m_82557_(entryPoint);
            // Strict less-than keeps the first offer on ties, so the body, offered before its
            // parts, wins an equal-distance tie.
            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                hit = new Hit(hitbox, target, entryPoint);
            }
        }
    }
}
