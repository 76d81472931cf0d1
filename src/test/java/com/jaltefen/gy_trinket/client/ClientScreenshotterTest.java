/*
 * Runs a camera script end to end. The test writes valtenex_cams.txt, and client ticks make the
 * console read the file and delete it, run its ! lines as server commands, then take each shot
 * line in turn: aim the player, wait the given number of ticks, and save a screenshot under the
 * given name. Starting the script also stops the daylight cycle and sets the overworld time to
 * 1000. The game rules, the game mode and the level times are saved first and restored in finally.
 */
package com.jaltefen.gy_trinket.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class ClientScreenshotterTest {

    private final Launcher game = GameTest.game();

    @Test
    void aTwoShotScriptAimsWaitsSavesAndRunsItsServerCommands() throws IOException {
        Path shots = game.gameDir().resolve("screenshots");
        Files.deleteIfExists(shots.resolve("camA.png"));
        Files.deleteIfExists(shots.resolve("camB.png"));
        // Lines starting with # and blank lines are skipped. A shot line gives x y z yaw pitch,
        // then the wait in ticks, then the file name.
        Files.writeString(game.gameDir().resolve("valtenex_cams.txt"), String.join("\n",
                "# two views of the spawn",
                "!gamerule doWeatherCycle false",
                "0.5 70 -8 0 20 3 camA",
                "",
                "8.5 72 0.5 90 30 3 camB"));
        ServerPlayer player = game.player();
        Minecraft mc = Minecraft.m_91087_();
        GameRules rules = game.server().m_129900_();
        boolean daylight = rules.m_46207_(GameRules.f_46140_);
        boolean weather = rules.m_46207_(GameRules.f_46150_);
        // Each level's time is recorded before the script changes it, so it can be restored per
        // level afterwards.
        Map<ServerLevel, Long> times = new HashMap<>();
        game.server().m_129785_().forEach(level -> times.put(level, level.m_46468_()));
        // Both cycle rules are switched on first, so the assertions below can only pass if the
        // script turns them off.
        game.runCommand("gamerule doDaylightCycle true");
        game.runCommand("gamerule doWeatherCycle true");
        try {
            game.tickClient();
            assertFalse(Files.exists(game.gameDir().resolve("valtenex_cams.txt")));
            // The second tick runs the ! command and the third aims at camA.
            game.tickClient(); // the command, then the first aim
            game.tickClient();
            assertEquals(-8.0, mc.f_91074_.m_20189_());
            assertTrue(player.m_150110_().f_35937_);
            // Daylight cycle is off and the time is 1000 even though the script has no ! line for
            // them, so starting a script sets both.
            assertFalse(rules.m_46207_(GameRules.f_46140_));
            assertEquals(1000L, game.server().m_129783_().m_46468_());
            game.tickClient();
            // Two ticks after aiming are not yet enough for a wait of 3; the file appears on the
            // third.
            assertFalse(Files.exists(shots.resolve("camA.png")));
            game.tickClient(); // three ticks after aiming
            assertTrue(Files.exists(shots.resolve("camA.png")));
            // One tick aims at camB and three more reach its wait of 3, after which camB.png must
            // exist.
            for (int i = 0; i < 4; i++) {
                game.tickClient();
            }
            assertEquals(8.5, mc.f_91074_.m_20185_());
            assertEquals(90.0F, mc.f_91074_.m_146908_());
            assertTrue(Files.exists(shots.resolve("camB.png")));
            // The ! gamerule line has taken effect on the server by the time both shots are done.
            assertFalse(rules.m_46207_(GameRules.f_46150_));
        } finally {
            game.runCommand("gamerule doDaylightCycle " + daylight);
            game.runCommand("gamerule doWeatherCycle " + weather);
            player.m_143403_(GameType.SURVIVAL);
            // Level times are put back per level, since the script moved the overworld to 1000.
            times.forEach(ServerLevel::m_8615_);
        }
    }
}
