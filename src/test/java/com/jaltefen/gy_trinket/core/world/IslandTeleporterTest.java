/*
 * Checks IslandTeleporter.toggleDimension, which moves a player between the overworld and the
 * island dimension. A fresh player is added to the overworld and to the server's player list. The
 * first toggle lands at the island arrival point and saves the overworld spot under
 * valtenex:island_return. The second toggle goes back there and saves the island spot under
 * valtenex:island_last, and the third returns to that island spot. Logging out on the island
 * updates island_last and keeps island_return.
 */
package com.jaltefen.gy_trinket.core.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class IslandTeleporterTest {

    /**
     * Positions are compared exactly, with no tolerance, so the teleport must place the player at
     * these block-centred coordinates.
     */
    private static void assertAt(ServerPlayer p, ServerLevel level, double x, double y, double z) {
        assertSame(level, p.m_9236_());
        assertEquals(x, p.m_20185_());
        assertEquals(y, p.m_20186_());
        assertEquals(z, p.m_20189_());
    }

    /**
     * Only the dimension id and the x and z values are checked; a saved Y is never read.
     */
    private static void assertSaved(ServerPlayer p, String key, String dim, double x, double z) {
        CompoundTag tag = p.getPersistentData().m_128469_(key);
        assertEquals(dim, tag.m_128461_("dim"));
        assertEquals(x, tag.m_128459_("x"));
        assertEquals(z, tag.m_128459_("z"));
    }

    @Test
    void toggleGoesToTheTownArrivalAndBackAndRemembersBothSpots() {
        Launcher game = GameTest.game();
        MinecraftServer server = game.server();
        ServerLevel overworld = server.m_129783_();
        ServerLevel island = server.m_129880_(IslandTeleporter.ISLAND_DIMENSION);
        ServerPlayer p = new ServerPlayer(overworld, "Islander");
        p.m_7678_(5.5, -59.0, 7.5, 90.0F, 10.0F);
        overworld.m_7967_(p);
        server.players().add(p);
        try {
            IslandTeleporter.toggleDimension(p);
            // The arrival point is 0.5, -103.5, the centre of column 0, -104. The height map of
            // that column gives Y: 33 on the pad itself, or 34 if a loose block lies on it.
            double arrivalY = island.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, -104);
            assertTrue(arrivalY == 33 || arrivalY == 34, "on the pad, or on a loose block there");
            assertAt(p, island, 0.5, arrivalY, -103.5);
            assertSaved(p, "valtenex:island_return", "minecraft:overworld", 5.5, 7.5);

            // The player is moved and the server ticked before toggling; the later check shows
            // that 12.5, -90.5 is the spot saved.
            p.m_6034_(12.5, 33.0, -90.5);
            game.tickServer();
            IslandTeleporter.toggleDimension(p);
            assertAt(p, overworld, 5.5, -59.0, 7.5);
            // The 90.0F yaw given at placement is restored along with the position.
            assertEquals(90.0F, p.m_146908_());
            assertSaved(p, "valtenex:island_last", "valtenex:island", 12.5, -90.5);

            IslandTeleporter.toggleDimension(p);
            assertAt(p, island, 12.5, 33.0, -90.5);

            p.m_6034_(20.5, 33.0, -95.5);
            game.tickServer();
            // Posting the logout event straight to the Forge bus makes its handler save the
            // current island position while keeping the earlier return spot.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            assertSaved(p, "valtenex:island_last", "valtenex:island", 20.5, -95.5);
            assertSaved(p, "valtenex:island_return", "minecraft:overworld", 5.5, 7.5);
        } finally {
            // Runs even when an assertion fails, so the extra player is never left in the level or
            // in the server's player list.
            p.m_9236_().removeEntity(p);
            server.players().remove(p);
        }
    }
}
