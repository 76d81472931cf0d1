/*
 * Runs meteor behaviour on the launcher's game server. Covered are the meteor and meteorcluster
 * commands with their feedback, suggestions and argument errors, and the member count of clusters
 * under a seeded random. Also covered are natural falls in the island dimension near a player,
 * collision damage and saving of one meteor, and crater breaking by MeteorCrater.breakEllipsoid.
 * Results are read only from ticks, command output, sounds and block states. After each test every
 * meteor, every falling block and each entity listed in added is discarded, so leftovers cannot
 * reach the next test.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.world.IslandTeleporter;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Meteors on the launcher's superflat overworld (bedrock at y -64, stone up to -60), away from the player. */
class MeteorTest {
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();

    private final Launcher game = GameTest.game();
    private final MinecraftServer server = game.server();
    private final ServerLevel level = server.m_129783_();
    /**
     * Entities a test spawns for itself are listed here so the after-each sweep removes them along
     * with meteors and falling blocks.
     */
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void removeWhatTheTestLeft() {
        for (Entity e : level.entities()) {
            if (e instanceof MeteorEntity || e instanceof FallingBlockEntity || added.contains(e)) {
                e.m_146870_();
            }
        }
    }

    /** Runs a line through the server's command dispatcher as a source at pos; returns the feedback. */
    private List<String> run(String command, Vec3 pos, int permission) {
        List<String> out = new ArrayList<>();
        // The source's output callback stores each message as text, so success feedback and error
        // messages both end up in the returned list. The permission level decides whether the
        // command may run.
        CommandSourceStack source = new CommandSourceStack(m -> out.add(m.getString()), pos, level, permission, server);
        server.m_129892_().m_230957_(source, command);
        return out;
    }

    private List<MeteorEntity> meteors() {
        // Only meteors that pass the same check the landing loop uses to notice a meteor has gone
        // are counted. Landed or discarded meteors drop out.
        return level.entities().stream().filter(e -> e instanceof MeteorEntity && !e.m_213877_()).map(e -> (MeteorEntity) e).toList();
    }

    @Test
    void meteorCommandSpawnsMeteorsThatFallAndLeaveCraters() {
        Vec3 source = new Vec3(100.5, -59.0, 100.5);
        // At permission 4 two small meteors must appear. Each centre (entity y plus the small
        // hitbox radius) must lie 40 to 48 blocks above the source and within 8 blocks of it on x
        // and z.
        assertEquals(List.of("Spawned 2 small meteor(s)"), run("valtenex meteor small 2", source, 4));
        List<MeteorEntity> spawned = meteors();
        assertEquals(2, spawned.size());
        for (MeteorEntity m : spawned) {
            assertEquals(MeteorSize.SMALL, m.getSize());
            double centreY = m.m_20186_() + MeteorSize.SMALL.hitboxRadius();
            assertTrue(centreY >= source.f_82480_ + 40 && centreY <= source.f_82480_ + 48, "height " + centreY);
            assertTrue(Math.abs(m.m_20185_() - source.f_82479_) <= 8 && Math.abs(m.m_20189_() - source.f_82481_) <= 8);
        }
        // Each meteor falls to the floor; at the tick it lands the stone under it is gone, the bedrock stays.
        Set<MeteorEntity> landed = new HashSet<>();
        // The loop ends once both have landed or after 200 ticks. A meteor is checked only once,
        // at the first tick it is gone: the block under its last position must be air while the
        // bedrock at y -64 in that column remains.
        for (int t = 0; t < 200 && landed.size() < 2; t++) {
            game.tickServer();
            for (MeteorEntity m : spawned) {
                if (m.m_213877_() && landed.add(m)) {
                    BlockPos below = BlockPos.m_274446_(m.m_20182_()).m_7495_();
                    assertEquals(AIR, level.m_8055_(below));
                    assertEquals(Blocks.f_50752_.m_49966_(), level.m_8055_(new BlockPos(below.m_123341_(), -64, below.m_123343_())));
                }
            }
        }
        assertEquals(2, landed.size());
    }

    @Test
    void meteorCommandSuggestsSizesAndRejectsUnknownSizesBadCountsAndNonOps() throws Exception {
        Vec3 source = new Vec3(100.5, -59.0, 100.5);
        CommandSourceStack op = new CommandSourceStack(m -> { }, source, level, 2, server);
        // With permission 2, the prefix s completes to small and nothing else.
        assertEquals(List.of("small"), server.m_129892_().m_82094_().getCompletionSuggestions("valtenex meteorcluster s", op)
                .join().getList().stream().map(Suggestion::getText).toList());
        // An unknown size run from the console must leave Unknown meteor size as the last console
        // line. A count of 17 breaks the cap of 16, and permission 0 gets the generic argument
        // error instead of a spawn.
        game.runCommand("valtenex meteor tiny");
        assertEquals("Unknown meteor size", server.consoleLog().get(server.consoleLog().size() - 1));
        assertEquals("Integer must not be more than 16, found 17", run("valtenex meteor small 17", source, 4).get(0));
        assertEquals("Incorrect argument for command", run("valtenex meteor small", source, 0).get(0));
        // None of the rejected commands may leave a meteor behind.
        assertTrue(meteors().isEmpty());
    }

    @Test
    void meteorclusterCommandSpawnsThePrimaryAndItsMembers() {
        List<String> out = run("valtenex meteorcluster medium", new Vec3(-60.5, -59.0, 60.5), 4);
        // The feedback reports the member count, so members=3, for example, means four meteors in
        // the level once the primary is added.
        Matcher m = Pattern.compile("Meteor cluster: primary=true, members=(\\d+)").matcher(out.get(0));
        assertTrue(m.matches(), out.get(0));
        assertEquals(Integer.parseInt(m.group(1)) + 1, meteors().size());
    }

    @Test
    void clusterMembersFollowTheDecayingChanceUpToTen() {
        // In open air every member fits at once, so the count is the number of rolls that pass
        // (0.8, then 0.8 * 0.7^i): on average 0.8 + 0.8*0.56 + 0.8*0.56*0.392 + ... ~ 1.48.
        level.f_46441_.m_188584_(42L);
        int clusters = 400;
        int total = 0;
        int none = 0;
        for (int i = 0; i < clusters; i++) {
            // Clusters start at y 150 in open air, and every meteor is cleared after each one so
            // the next cluster also finds empty space.
            int members = MeteorSpawner.spawnCluster(level, new Vec3(-60, 150, -60), MeteorSize.SMALL, false);
            assertTrue(members <= 10);
            total += members;
            none += members == 0 ? 1 : 0;
            meteors().forEach(Entity::m_146870_);
        }
        assertEquals(0.2, none / (double) clusters, 0.06);
        assertEquals(1.48, total / (double) clusters, 0.2);
    }

    @Test
    void meteorsFallNaturallyInTheIslandNearPlayersOutsideTheProtectedZones() {
        ServerLevel island = server.m_129880_(IslandTeleporter.ISLAND_DIMENSION);
        // Natural spawns are tried near players, so a watcher player is added to the island at
        // 1000.5, 40, 1000.5. The finally block removes it and any meteors even when an assertion
        // fails.
        ServerPlayer watcher = new ServerPlayer(island, "Watcher");
        watcher.m_6034_(1000.5, 40.0, 1000.5);
        watcher.m_20242_(true);
        island.m_7967_(watcher);
        try {
            // Every 40 ticks each player has a 13% chance of a try: 32-96 blocks away, 250 + radius above.
            List<MeteorEntity> fallen = List.of();
            // With a 13% chance every 40 ticks, the 4000-tick limit gives 100 chances for the
            // first natural meteor.
            for (int t = 0; t < 4000 && fallen.isEmpty(); t++) {
                game.tickServer();
                fallen = island.entities().stream().filter(e -> e instanceof MeteorEntity).map(e -> (MeteorEntity) e).toList();
            }
            assertFalse(fallen.isEmpty());
            MeteorEntity first = fallen.get(0);
            double distance = Math.hypot(first.m_20185_() - 1000.5, first.m_20189_() - 1000.5);
            assertTrue(distance >= 32 && distance <= 96, "distance " + distance);
            MeteorSize size = first.getSize();
            // The centre is spawned at watcher y 40 plus 250 plus the size radius. The entity's y
            // is the centre less the hitbox radius, the same relation the command test uses.
            assertEquals(40.0 + 250 + size.radius() - size.hitboxRadius(), first.m_20186_(), 1.0E-3);
            // A natural fall must also have played this sound event in the island level.
            assertTrue(island.playedSounds().stream().anyMatch(s -> s.sound() == SoundEvents.f_11913_));
            island.entities().stream().filter(e -> e instanceof MeteorEntity).forEach(Entity::m_146870_);

            // They keep off the island terrain (radius 256) and the town square (-109..214 on x and z).
            watcher.m_6034_(250.5, 40.0, 100.5);
            // With the watcher moved, direct spawns are checked against the zones. At 200,200 the
            // point lies inside the town square bounds of -109..214 and is refused. At 240,50 it
            // lies outside the square yet is still refused. At 300,50 it is outside the square on
            // x and is accepted.
            assertFalse(MeteorSpawner.spawnOne(island, new Vec3(200, 150, 200), MeteorSize.SMALL, true));
            assertFalse(MeteorSpawner.spawnOne(island, new Vec3(240, 150, 50), MeteorSize.SMALL, true));
            assertTrue(MeteorSpawner.spawnOne(island, new Vec3(300, 150, 50), MeteorSize.SMALL, true));
        } finally {
            island.entities().stream().filter(e -> e instanceof MeteorEntity).forEach(Entity::m_146870_);
            watcher.m_146870_();
        }
    }

    @Test
    void meteorHitsLivingInTheAirThenCratersSplitsAndIsSaved() {
        // In the air: the overlapped zombie is hurt and pushed away, the meteor takes the same damage.
        Zombie zombie = new Zombie(EntityType.f_20501_, level);
        // The zombie sits one block along x from where the meteor is placed, at about the same
        // height, so the two overlap on the first tick.
        zombie.m_6034_(101.5, 20.0, -100.5);
        zombie.m_20242_(true);
        level.m_7967_(zombie);
        added.add(zombie);
        MeteorEntity meteor = MeteorEntities.create(MeteorSize.MEDIUM, level);
        meteor.m_6034_(100.5, 20.5, -100.5);
        level.m_7967_(meteor);
        game.tickServer();
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        // The meteor's damage is (0.15 * 12 + 3) * (1 + 0.1 * 0.0784) = 4.8 * 1.00784, about
        // 4.8376, so its health falls from 12 to about 7.1624.
        float damage = (0.15F * 12 + 3) * (float) (1 + 0.1 * 0.0784);
        assertEquals(12 - damage, meteor.getHealth(), 1.0E-3);
        // The push is checked only as positive x motion, away from the meteor at the lower x of
        // 100.5.
        assertTrue(zombie.m_20184_().f_82479_ > 0.0);

        // Saved and loaded with health, seed and fragment flag; a dead health loads as full.
        CompoundTag tag = meteor.m_20240_(new CompoundTag());
        MeteorEntity copy = MeteorEntities.create(MeteorSize.MEDIUM, level);
        copy.m_20258_(tag);
        assertEquals(meteor.getHealth(), copy.getHealth());
        assertEquals(meteor.getShapeSeed(), copy.getShapeSeed());
        assertFalse(copy.isFragment());
        // With health 0 written into the tag, loading again must give the medium meteor's full 12.
        tag.m_128350_("Health", 0.0F);
        copy.m_20258_(tag);
        assertEquals(12.0F, copy.getHealth());
        meteor.m_146870_();

        // On the floor: a large meteor breaks its crater, hurts what is near and splits into fragments.
        Zombie near = new Zombie(EntityType.f_20501_, level);
        near.m_6034_(63.5, -59.0, -60.5);
        level.m_7967_(near);
        added.add(near);
        MeteorEntity large = MeteorEntities.create(MeteorSize.LARGE, level);
        // The large meteor starts 0.05 above the stone top at -59, so it lands on the first tick.
        large.m_6034_(60.5, -58.95, -60.5);
        level.m_7967_(large);
        long seed = large.getShapeSeed();
        game.tickServer();
        assertTrue(large.m_213877_());
        assertEquals(AIR, level.m_8055_(new BlockPos(60, -60, -60)));
        assertTrue(near.m_21223_() < near.m_21233_());
        List<MeteorEntity> fragments = meteors();
        // A large meteor splits into one medium and two small fragments in that order. Fragment n
        // (from 0) has shape seed parent seed + (n + 1) * -7046029254386353131, with the long
        // arithmetic wrapping on overflow.
        assertEquals(List.of(MeteorSize.MEDIUM, MeteorSize.SMALL, MeteorSize.SMALL), fragments.stream().map(MeteorEntity::getSize).toList());
        for (int n = 0; n < 3; n++) {
            assertTrue(fragments.get(n).isFragment());
            assertEquals(seed + (n + 1) * -7046029254386353131L, fragments.get(n).getShapeSeed());
        }
        // The rest of this crater breaks over the next ticks (so no other test shares the tick budget).
        for (int t = 0; t < 3; t++) {
            game.tickServer();
        }
    }

    @Test
    void cratersBreakTheirEllipsoidSkippingUnbreakablesAndLargeOnesOverLaterTicks() {
        BlockPos c = new BlockPos(-60, 0, -60);
        Vec3 centre = Vec3.m_82512_(c);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // A 19-block stone cube from -9 to 9 around c is filled first so every tested ellipsoid
        // lies in solid stone. The finally block sets the same cube back to air.
        for (int dx = -9; dx <= 9; dx++) {
            for (int dy = -9; dy <= 9; dy++) {
                for (int dz = -9; dz <= 9; dz++) {
                    level.m_7731_(p.m_122178_(c.m_123341_() + dx, c.m_123342_() + dy, c.m_123343_() + dz), STONE, 3);
                }
            }
        }
        try {
            // A small ellipsoid breaks at once: every block whose centre is inside, nothing outside;
            // water, a chest and bedrock inside stay.
            level.m_7731_(c.m_7918_(1, 0, 0), Blocks.f_50752_.m_49966_(), 3);
            level.m_7731_(c.m_7918_(-1, 0, 0), Blocks.f_49990_.m_49966_(), 3);
            level.m_7731_(c.m_7918_(0, 0, 1), Blocks.f_50087_.m_49966_(), 3);
            MeteorCrater.breakEllipsoid(level, centre, 4, 2, 4);
            for (int dx = -5; dx <= 5; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -5; dz <= 5; dz++) {
                        // A block is inside when (dx/4)² + (dy/2)² + (dz/4)² ≤ 1 for its offset.
                        // For example 4,0,0 gives exactly 1 and breaks, while 3,1,3 gives 0.5625 +
                        // 0.25 + 0.5625 = 1.375 and stays stone.
                        boolean inside = (dx / 4.0) * (dx / 4.0) + (dy / 2.0) * (dy / 2.0) + (dz / 4.0) * (dz / 4.0) <= 1;
                        // The three placed blocks at 1,0,0, -1,0,0 and 0,0,1 are left out of the
                        // air-or-stone check and are checked one by one afterwards.
                        boolean kept = dy == 0 && (dx == 1 && dz == 0 || dx == -1 && dz == 0 || dx == 0 && dz == 1);
                        if (!kept) {
                            assertEquals(inside ? AIR : STONE, level.m_8055_(p.m_122178_(c.m_123341_() + dx, c.m_123342_() + dy,
                                    c.m_123343_() + dz)), dx + "," + dy + "," + dz);
                        }
                    }
                }
            }
            assertEquals(Blocks.f_50752_.m_49966_(), level.m_8055_(c.m_7918_(1, 0, 0)));
            assertEquals(Blocks.f_49990_.m_49966_(), level.m_8055_(c.m_7918_(-1, 0, 0)));
            assertEquals(Blocks.f_50087_.m_49966_(), level.m_8055_(c.m_7918_(0, 0, 1)));

            // Radius 8: the core (scaled to 6) breaks now, the rest on later ticks, shell by shell from
            // the centre, 2048 positions a tick (layers 0-6 hold 2197 positions, layer 7 ends at 3375).
            MeteorCrater.breakEllipsoid(level, centre, 8, 8, 8);
            // 0,5,0 is within the core of 6 and goes at once, while 0,7,0 is past it. The first
            // tick covers positions 0-2047, which are all layers already broken, so 0,7,0 survives
            // it. The second tick covers 2048-4095, which holds layer 7 (2197-3374), so 0,7,0
            // breaks then. 0,0,8 in layer 8 survives until the third tick.
            assertEquals(AIR, level.m_8055_(c.m_7918_(0, 5, 0)));
            assertEquals(STONE, level.m_8055_(c.m_7918_(0, 7, 0)));
            game.tickServer();
            assertEquals(STONE, level.m_8055_(c.m_7918_(0, 7, 0)));
            game.tickServer();
            assertEquals(AIR, level.m_8055_(c.m_7918_(0, 7, 0)));
            assertEquals(STONE, level.m_8055_(c.m_7918_(0, 0, 8)));
            game.tickServer();
            assertEquals(AIR, level.m_8055_(c.m_7918_(0, 0, 8)));
            // The bedrock inside the radius-8 crater must also survive.
            assertEquals(Blocks.f_50752_.m_49966_(), level.m_8055_(c.m_7918_(1, 0, 0)));
        } finally {
            for (int dx = -9; dx <= 9; dx++) {
                for (int dy = -9; dy <= 9; dy++) {
                    for (int dz = -9; dz <= 9; dz++) {
                        level.m_7731_(p.m_122178_(c.m_123341_() + dx, c.m_123342_() + dy, c.m_123343_() + dz), AIR, 3);
                    }
                }
            }
            // Any falling blocks within 60 blocks of c are discarded here so none stay behind for
            // later tests.
            for (Entity e : level.m_6249_(null, new AABB(c).m_82400_(60), e -> e instanceof FallingBlockEntity)) {
                e.m_146870_();
            }
        }
    }
}
