/*
 * Drives the client's file-based command console end to end. Each step writes one line to
 * valtenex_cmd.txt in the game directory, ticks the client once and reads what the console wrote
 * to standard error meanwhile. The commands cover block edits in the overworld, structure dumps to
 * NBT, camera moves and screenshots, the server player's shield, the shield particle demo and the
 * config screen. A line that cannot be parsed is logged as failed and changes nothing, and file
 * names that would leave the game directory are refused. Tests that change config, equipment or
 * the open screen put them back in finally blocks.
 */
package com.jaltefen.gy_trinket.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleData;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleRenderManager;
import com.jaltefen.gy_trinket.client.screen.ConfigEntriesScreen;
import com.jaltefen.gy_trinket.config.ClientConfig;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.world.terrain.RuinedTowerBlueprint;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class ClientConsoleTest {

    private final Launcher game = GameTest.game();
    private final Minecraft mc = Minecraft.m_91087_();
    private final ServerLevel overworld = game.server().m_129783_();

    /** Writes the command file, runs one client tick and returns what was logged meanwhile. */
    private String run(String line) throws IOException {
        // The file must be gone after the tick, so a line the console left unread fails here
        // instead of being picked up by the next call.
        Files.writeString(game.gameDir().resolve("valtenex_cmd.txt"), line);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is swapped only around the tick, so the returned text holds just what the
        // console printed for this line. Autoflush writes each print straight into the buffer, and
        // UTF-8 is used both for writing and for reading back.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            game.tickClient();
        } finally {
            // Restored in finally, so a tick that throws does not leave later output going into
            // this buffer.
            System.setErr(err);
        }
        assertFalse(Files.exists(game.gameDir().resolve("valtenex_cmd.txt")));
        return log.toString(StandardCharsets.UTF_8);
    }

    /**
     * Counts blocks of the given kind over an inclusive x/z rectangle at one height. For 0..2 by
     * 0..2 that covers 3 × 3 = 9 positions.
     */
    private int count(int x1, int y, int z1, int x2, int z2, net.minecraft.world.level.block.Block block) {
        int n = 0;
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                n += overworld.m_8055_(new BlockPos(x, y, z)).m_60713_(block) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void blockEditsGoToTheOverworldAndABadLineChangesNothing() throws IOException {
        assertTrue(run("fill 0 64 0 2 64 2 minecraft:stone").contains("[cmd] fill minecraft:stone"));
        // fill 0 64 0 2 64 2 covers x and z from 0 to 2 at y 64, which is 9 stone blocks.
        assertEquals(9, count(0, 64, 0, 2, 2, Blocks.f_50069_));
        // Here the block name has no namespace, unlike the fill above.
        run("set 1 64 1 andesite");
        assertEquals(Blocks.f_50334_, overworld.m_8055_(new BlockPos(1, 64, 1)).m_60734_());

        // The last z is missing, so the line fails, and the log repeats the whole line after
        // "failed:".
        assertTrue(run("fill 0 64 0 2 64").contains("[cmd] failed: fill 0 64 0 2 64"));
        assertTrue(run("clear 0 64 0 2").contains("[cmd] failed"));
        assertTrue(run("fill 0 64 0 2 64 2 stonee").contains("[cmd] failed"));
        // None of the three bad lines changed anything: of the 9 stone blocks, only the one at (1,
        // 64, 1), which set replaced, is not stone, leaving 8.
        assertEquals(8, count(0, 64, 0, 2, 2, Blocks.f_50069_));
        // A verb the console does not know is logged as unknown, not as failed.
        assertTrue(run("levitate 1").contains("[cmd] unknown levitate"));

        // The corners are given high to low, yet the same 3 × 3 square that count checks is
        // cleared, so the box does not depend on the order of its corners.
        run("clear 2 64 2 0 64 0");
        assertEquals(9, count(0, 64, 0, 2, 2, Blocks.f_50016_));

        // The expected cells are rebuilt from RuinedTowerBlueprint with seed 0 and house 0,
        // shifted up by 70. Every cell that is not AIR must be filled in the world.
        run("build 0 0 70 0");
        List<BlockPos> solid = new ArrayList<>();
        new RuinedTowerBlueprint(0L).placeHouse(0, (dx, dy, dz, mat) -> {
            if (mat != RuinedTowerBlueprint.Material.AIR) {
                solid.add(new BlockPos(dx, 70 + dy, dz));
            }
        });
        assertFalse(solid.isEmpty());
        // Each position is checked against the world one by one; the block kind placed there is
        // not compared with the material.
        assertTrue(solid.stream().noneMatch(p -> overworld.m_8055_(p).m_60795_()));
    }

    @Test
    void dumpWritesTheBoxAsCompressedStructureNbtInsideTheGameDirectory() throws IOException {
        run("fill 10 64 0 12 64 2 minecraft:stone");
        run("dump t 10 64 0 12 64 2");
        // dump t writes valtenex_t.nbt in the game directory, which is read back as compressed
        // NBT.
        CompoundTag tag = NbtIo.m_128937_(game.gameDir().resolve("valtenex_t.nbt").toFile());
        // The 3 × 3 box holds 9 blocks. The value 10 is the NBT compound tag type, so each list
        // entry is read as a compound.
        assertEquals(9, tag.m_128437_("blocks", 10).size());
        // The box is all stone, so the first palette entry names stone.
        assertEquals("minecraft:stone", tag.m_128437_("palette", 10).m_128728_(0).m_128461_("Name"));

        // A name containing .. that would climb out of the game directory makes dump fail, and no
        // file appears above that directory.
        assertTrue(run("dump ../../../escaped 10 64 0 12 64 2").contains("[cmd] failed"));
        assertFalse(Files.exists(game.gameDir().getParent().resolve("escaped.nbt")));
    }

    @Test
    void shotSavesTheMainTargetAfterCamMovedThePlayerAndRefusesEscapes() throws IOException {
        // cam 0.5 70 -6 0 10 must leave the client player at y 70 and set the ability flag
        // asserted just after.
        run("cam 0.5 70 -6 0 10");
        assertEquals(70.0, mc.f_91074_.m_20186_());
        assertTrue(mc.f_91074_.m_150110_().f_35935_);

        // shot a saves screenshots/a.png, whose width must equal the main render target's width.
        run("shot a");
        BufferedImage image = ImageIO.read(game.gameDir().resolve("screenshots/a.png").toFile());
        assertEquals(mc.m_91385_().f_83915_, image.getWidth());

        // As with dump, a name that escapes is refused, the log echoes the line, and no file is
        // written where it would have gone.
        assertTrue(run("shot ../x").contains("[cmd] failed: shot ../x"));
        assertFalse(Files.exists(game.gameDir().resolve("x.png")));
    }

    @Test
    void shieldSetAndInfoWorkOnTheServerPlayersShield() throws IOException {
        ServerPlayer player = game.player();
        UUID uuid = player.m_20148_();
        List<? extends String> types = Config.ITEM_SHIELD_TYPES.get();
        // The shield item list is narrowed to one entry, which the instances=1 in shieldinfo below
        // relies on; the old list is restored in finally.
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=reflect"));
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42613_));
        // A server tick lets the shield code see the newly equipped head item before any command
        // runs.
        game.tickServer();
        try {
            run("shieldset 5");
            assertEquals(5.0, ShieldManager.getCurrentShield(uuid));
            // The log gives the current value, the maximum and the instance count; shieldset
            // changed only the current value.
            assertTrue(run("shieldinfo").contains("[cmd] shieldinfo current=5.0 max=20.0 instances=1"));
            // shieldset without a value fails and leaves the current shield at 5.
            assertTrue(run("shieldset").contains("[cmd] failed"));
            assertEquals(5.0, ShieldManager.getCurrentShield(uuid));
        } finally {
            // The shield is refilled, the head slot emptied and the server ticked, so the player
            // carries no shield afterwards; then the config list is put back.
            ShieldManager.setCurrentShield(uuid, ShieldManager.getMaxShield(uuid));
            player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
            game.tickServer();
            Config.ITEM_SHIELD_TYPES.set(types);
        }
    }

    @Test
    void theShieldDemoHitsBreaksFreezesAndStops() throws IOException {
        ShieldParticleRenderManager particles = ShieldParticleRenderManager.getInstance();
        int id = mc.f_91074_.m_19879_();
        double px = mc.f_91074_.m_20185_(), py = mc.f_91074_.m_20186_(), pz = mc.f_91074_.m_20189_();
        // shielddemo 3 65 4 2.5 8 starts one particle aimed at world point (3, 65, 4) with radius
        // 2.5, stored relative to the client player.
        run("shielddemo 3 65 4 2.5 8");
        assertEquals(1, particles.getParticles().size());
        ShieldParticleData centre = particles.getParticles().get(0);
        assertEquals(id, centre.entityId);
        // The player's x plus the particle's origin offset must give back the 3 from the command,
        // so origins are kept as offsets from where the player stood.
        assertEquals(3.0, px + centre.originOffsetX, 1e-9);
        assertEquals(65.0, py + centre.originOffsetY, 1e-9);
        assertEquals(4.0, pz + centre.originOffsetZ, 1e-9);
        // The particle's offset vector has length 2.5, the radius given in the command.
        assertEquals(2.5, Math.sqrt(centre.offsetX * centre.offsetX + centre.offsetY * centre.offsetY
                + centre.offsetZ * centre.offsetZ), 1e-9);
        game.tickClient();
        game.tickClient();
        // After two more client ticks the burst holds 7 particles sharing the first one's burst
        // id.
        assertEquals(7, particles.getParticles().stream().filter(p -> p.burstId == centre.burstId).count());

        run("shieldfreeze 1");
        run("shieldage 5");
        game.tickClient();
        // Age 5 was forced on every particle and freezing is on, so one tick leaves each particle
        // at age 5 or 6.
        assertTrue(particles.getParticles().stream().allMatch(p -> p.age == 5 || p.age == 6));

        run("shieldbreak");
        // shieldbreak adds break particles, 19 of them.
        assertEquals(19, particles.getParticles().stream().filter(ShieldParticleData::isBreak).count());
        run("shieldfreeze");
        run("shieldstop");
        // shieldstop leaves the particle list empty.
        assertTrue(particles.getParticles().isEmpty());
    }

    @Test
    void theConfigScreenListsATabsEntriesAndAClickTogglesASwitch() throws IOException {
        boolean random = ClientConfig.SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE.get();
        int opacity = ClientConfig.SHIELD_PARTICLE_OPACITY.get();
        try {
            // cfg 1 opens the config screen on a tab whose row 1 shows the flatRandomTexture
            // switch and its current value.
            run("cfg 1");
            ConfigEntriesScreen screen = assertInstanceOf(ConfigEntriesScreen.class, mc.f_91080_);
            assertEquals("shield_particles.flatRandomTexture = " + random, screen.rows().get(1));
            // Entry rows start at y 32 and are 12 high: row 1 is the switch.
            assertTrue(run("cfgclick 20 50").contains("handled=true"));
            assertEquals(!random, ClientConfig.SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE.get());
            // A click at y 400 lands on nothing, so the log reports handled=false.
            assertTrue(run("cfgclick 20 400").contains("handled=false"));
            // The frame draws the open screen: the tabs on the top row, each row where its click lands.
            game.client().renderFrame(1.0F);
            List<GuiGraphics.Text> texts = game.client().lastGui().texts();
            assertTrue(texts.contains(new GuiGraphics.Text("Client", mc.f_91080_.f_96543_ / 2 + 8, 10)), texts::toString);
            // Row 1 starts at 32 + 12 = 44, so its text at y 46 sits 2 below the row top, and the
            // earlier click at y 50 falls inside that row.
            assertTrue(texts.contains(new GuiGraphics.Text(screen.rows().get(1), 8, 46)), texts::toString);
            run("cfgclick 20 10"); // the left tab: the common config
            // After the left tab is clicked, row 0 lists a common config entry instead.
            assertTrue(screen.rows().get(0).startsWith("shield.curiosShieldSlotOnly = "));

            // shieldopacity sets the client opacity directly. hud alone sets the option flag
            // checked below, and hud 1 clears it again.
            run("shieldopacity 40");
            assertEquals(40, ClientConfig.SHIELD_PARTICLE_OPACITY.get());
            run("hud");
            assertTrue(mc.f_91066_.f_92062_);
            run("hud 1");
            assertFalse(mc.f_91066_.f_92062_);
        } finally {
            // Closing the screen and restoring both options keep other tests from starting with
            // this screen or these values.
            mc.m_91152_(null);
            ClientConfig.SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE.set(random);
            ClientConfig.SHIELD_PARTICLE_OPACITY.set(opacity);
        }
    }
}
