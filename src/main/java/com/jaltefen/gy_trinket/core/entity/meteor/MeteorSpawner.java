/*
 * Runs natural meteor spawning in the island dimension from the server tick. Every 40th tick it
 * skips work when the level is missing, has no players or already holds MAX_ACTIVE meteors.
 * Otherwise each player rolls SPAWN_CHANCE, and tryNaturalSpawn searches up to 12 spots in a ring
 * around the player, high above them and outside the island and town zones. The first spot that
 * spawnOne accepts seeds a cluster through spawnCluster. Every random draw uses the level's own
 * generator, and pickWeighted picks sizes by MeteorSize weights.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import com.jaltefen.gy_trinket.core.world.IslandTeleporter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawn-Logik für Meteore in der Insel-Dimension.
 *
 * <p>Meteore entstehen in Spieler-Nähe, außerhalb des Insel-Geländes und
 * außerhalb der Stadtzone, bis zu einer Obergrenze aktiver Meteore.</p>
 */
@Mod.EventBusSubscriber(modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MeteorSpawner {

    /** Intervall in Ticks. 40 Ticks = 2 Sekunden. */
    private static final int CHECK_INTERVAL_TICKS = 40;

    /** Wahrscheinlichkeit pro Check, dass pro Spieler ein Spawn versucht wird. */
    private static final double SPAWN_CHANCE = 0.13;

    /** Maximale Anzahl gleichzeitig aktiver Meteore in der Dimension. */
    private static final int MAX_ACTIVE = 24;

    /** Innerhalb dieses waagrechten Abstands zur Insel-Mitte wird nicht natürlich gespawnt. */
    private static final double ISLAND_TERRAIN_RADIUS = 256.0;

    /**
     * Stadtzone (Ecke und Kantenlänge) samt Sicherheitsabstand, in der keine
     * natürlichen Meteore entstehen.
     */
    private static final double TOWN_MIN_X = -93.0;
    private static final double TOWN_MIN_Z = -93.0;
    private static final double TOWN_SIZE = 291.0;
    private static final double TOWN_SAFE_MARGIN = 16.0;

    /** Sichere Obergrenze; praktisch stoppt die fallende Wahrscheinlichkeit früher. */
    private static final int MAX_CLUSTER_MEMBERS = 10;
    /**
     * Chance for the first cluster member. Each later member's chance is the previous one times
     * CLUSTER_DECAY, floored at CLUSTER_MIN_CHANCE.
     */
    private static final double CLUSTER_FIRST_CHANCE = 0.80;
    private static final double CLUSTER_DECAY = 0.70;
    private static final double CLUSTER_MIN_CHANCE = 0.01;

    private MeteorSpawner() {}

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Resets the active counts kept by MeteorEntity, which countMeteors reads for the
        // MAX_ACTIVE cap.
        MeteorEntity.clearActiveCounts();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so the check runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // The tick counter modulo 40 lets spawning run on every 40th server tick.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;

        ServerLevel level = event.getServer().m_129880_(IslandTeleporter.ISLAND_DIMENSION);
        if (level == null || level.m_6907_().isEmpty()) return;

        // The cap is read once per interval, before any spawn made during it.
        if (countMeteors(level) >= MAX_ACTIVE) return;

        for (ServerPlayer player : level.m_6907_()) {
            // Players for which this check is true are skipped.
            if (player.m_5833_()) continue;
            // Each player rolls on their own, so several spawns, each possibly with a cluster, can
            // happen in one interval.
            if (level.f_46441_.m_188500_() < SPAWN_CHANCE) {
                tryNaturalSpawn(level, player);
            }
        }
    }

    private static int countMeteors(ServerLevel level) {
        return MeteorEntity.getActiveCount(level);
    }

    /** Versucht einen einzelnen zufälligen Meteor in Spieler-Nähe zu spawnen. */
    private static boolean tryNaturalSpawn(ServerLevel level, ServerPlayer player) {
        // The size is chosen once, and all 12 attempts reuse it.
        MeteorSize size = pickWeighted(level.f_46441_);

        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // Puts the spot 32 to 96 blocks from the player horizontally in a random direction.
            // Spots failing the zone check are skipped without calling spawnOne.
            double distance = 32.0 + level.f_46441_.m_188500_() * 64.0;

            double x = player.m_20185_() + Math.cos(angle) * distance;
            double z = player.m_20189_() + Math.sin(angle) * distance;
            if (!isAllowedSpawnXZ(x, z)) continue;

            // 250 Blöcke plus Radius über dem Spieler.
            double y = player.m_20186_() + 250.0 + size.radius();

            Vec3 spawn = new Vec3(x, y, z);
            // The first accepted spawn grows a cluster and ends the search. After 12 rejections
            // the player gets nothing this interval.
            if (spawnOne(level, spawn, size, true)) {
                // Um den ersten Meteor herum eine Gruppe erzeugen.
                spawnCluster(level, spawn, size, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Erzeugt einen einzelnen Meteor an der übergebenen Position. Die Prüfung
     * gegen Insel-Gelände und Stadtzone sowie Sound und Partikel gibt es nur
     * für natürliches Spawnen.
     */
    public static boolean spawnOne(ServerLevel level, Vec3 center, MeteorSize size, boolean natural) {
        double r = size.radius();
        double halfW = size.hitboxRadius();

        // Die Entity-Position liegt an der Unterseite der Hitbox.
        double spawnY = center.f_82480_ - halfW;

        // Rejects the spawn when the bottom of the radius sphere falls within 4 blocks of the
        // level's minimum height.
        if (center.f_82480_ - r < level.m_141937_() + 4.0) return false;

        if (!level.m_46749_(BlockPos.m_274561_(
                center.f_82479_, center.f_82480_, center.f_82481_))) return false;

        // Checked again here because spawnCluster positions are not filtered beforehand.
        if (natural && !isAllowedSpawnXZ(center.f_82479_, center.f_82481_)) return false;

        AABB box = new AABB(
                center.f_82479_ - r, center.f_82480_ - r, center.f_82481_ - r,
                center.f_82479_ + r, center.f_82480_ + r, center.f_82481_ + r);
        // The cube of half-size r around the centre must pass the level's box check, or nothing
        // spawns.
        if (!level.m_45772_(box)) return false;

        MeteorEntity meteor = MeteorEntities.create(size, level);

        // Worked example: for LARGE, hitboxRadius is about 5.57, so the entity stands 5.57 below
        // the requested centre.
        meteor.m_6034_(center.f_82479_, spawnY, center.f_82481_);

        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double speed = 0.02 + level.f_46441_.m_188500_() * 0.03;
        // Gives a horizontal drift of 0.02 to 0.05 per tick in a random direction, with no
        // vertical part.
        meteor.m_20334_(Math.cos(angle) * speed, 0.0, Math.sin(angle) * speed);

        // Sound and particles play only if the level accepted the entity, and the same flag is
        // returned.
        boolean added = level.m_7967_(meteor);
        if (added && natural) {
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11913_, SoundSource.AMBIENT, 0.45F, 0.5F + level.f_46441_.m_188501_() * 0.2F);
            level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_,
                    14, r * 0.5, r * 0.5, r * 0.5, 0.03);
        }
        return added;
    }

    private static boolean isAllowedSpawnXZ(double x, double z) {
        // Points within 256 blocks of the origin (x² + z² ≤ 65536) are forbidden.
        if (x * x + z * z <= ISLAND_TERRAIN_RADIUS * ISLAND_TERRAIN_RADIUS) return false;
        double minX = TOWN_MIN_X - TOWN_SAFE_MARGIN;
        double maxX = TOWN_MIN_X + TOWN_SIZE + TOWN_SAFE_MARGIN;
        double minZ = TOWN_MIN_Z - TOWN_SAFE_MARGIN;
        double maxZ = TOWN_MIN_Z + TOWN_SIZE + TOWN_SAFE_MARGIN;
        // With the margin, the town square spans -109 to 214 on both axes. A point is allowed when
        // it lies outside that range on either axis.
        return x < minX || x > maxX || z < minZ || z > maxZ;
    }

    /** Erzeugt um einen Meteor eine Gruppe von höchstens 10 weiteren Meteoren mit abnehmender Wahrscheinlichkeit. */
    public static int spawnCluster(ServerLevel level, Vec3 center, MeteorSize parent, boolean natural) {
        int spawned = 0;
        double chance = CLUSTER_FIRST_CHANCE;
        // Each pass first rolls against the current chance, and the first failed roll ends the
        // cluster. Chances run 0.80, 0.56, 0.392 and so on, down to about 0.032 for the tenth
        // member.
        for (int i = 0; i < MAX_CLUSTER_MEMBERS && level.f_46441_.m_188500_() < Math.max(CLUSTER_MIN_CHANCE, chance); i++) {
            chance *= CLUSTER_DECAY;
            MeteorSize child = pickWeighted(level.f_46441_);
            // Example: a LARGE parent with a SMALL child gives minDistance 9 + 3 + 4 = 16. The
            // child then lands 16 to 36 blocks away horizontally and up to 8 blocks above or below
            // the centre.
            double minDistance = parent.radius() + child.radius() + 4.0;
            // Each member gets up to 8 placements. A member whose placements all fail is skipped,
            // but it has still used up its chance.
            for (int place = 0; place < 8; place++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double distance = minDistance + level.f_46441_.m_188500_() * 20.0;
                Vec3 position = new Vec3(
                        center.f_82479_ + Math.cos(angle) * distance,
                        center.f_82480_ + (level.f_46441_.m_188500_() - 0.5) * 16.0,
                        center.f_82481_ + Math.sin(angle) * distance);
                if (spawnOne(level, position, child, natural)) { spawned++; break; }
            }
        }
        return spawned;
    }

    private static MeteorSize pickWeighted(RandomSource rng) {
        int total = 0;
        for (MeteorSize size : MeteorSize.values()) total += size.spawnWeight();
        // With a total of 100, a roll of 40 becomes 5 after SMALL and -25 after MEDIUM, so MEDIUM
        // is returned.
        int roll = rng.m_188503_(total);
        for (MeteorSize size : MeteorSize.values()) {
            roll -= size.spawnWeight();
            if (roll < 0) return size;
        }
        // Reached only when the roll is not below the total.
        return MeteorSize.SMALL;
    }
}
