/*
 * Checks that server actions and direct manager calls produce the expected client visuals: drone
 * beams, reflect waves, explosion flashes, shield hit rings and break shards, queued lightning,
 * the stealth HUD and stealth alpha. Each test drives the game by posting events, ticking the
 * server or client, and rendering frames, then inspects the draws recorded by BufferUploader or
 * the state of the visual managers. Before each test the player wears a reflect shield item at
 * full shield and the shared particle manager is emptied. After each test the item is removed, the
 * config is restored and a logout event is posted. Config values and singleton managers are shared
 * between tests, so any test that changes one puts it back.
 */
package com.jaltefen.gy_trinket.client.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.client.effect.dronebeam.DroneBeamVisualManager;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleData;
import com.jaltefen.gy_trinket.client.effect.particle.ShieldParticleRenderManager;
import com.jaltefen.gy_trinket.client.effect.reflectshield.ReflectShieldVisualManager;
import com.jaltefen.gy_trinket.client.explosion.SimulatedExplosionFXRenderer;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.jaltefen.gy_trinket.config.ClientConfig;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.attack_mode.electric_discharge.ElectricDischargeManager.LightningSegment;
import com.jaltefen.gy_trinket.core.attack_mode.electric_discharge.client.LightningRenderManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneBeamManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructEntity;
import com.jaltefen.gy_trinket.core.explosion.SimulatedExplosion;
import com.jaltefen.gy_trinket.core.ghost_fuselage.GhostFuselageClientData;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import standin.GlThread;
import standin.Launcher;

class ClientEffectsTest {

    private final Launcher game = GameTest.game();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = game.server().m_129783_();
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Saved by wearAShield and put back by leave, so the reflect mapping set for each test does
     * not outlast it.
     */
    private List<? extends String> shieldTypes;

    /** A fire charge worn on the head is a reflect-type shield item here. */
    @BeforeEach
    void wearAShield() {
        shieldTypes = Config.ITEM_SHIELD_TYPES.get();
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=reflect"));
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42613_));
        // The server tick lets the shield system see the new head item before the shield is filled
        // to its maximum.
        game.tickServer();
        ShieldManager.setCurrentShield(player.m_20148_(), ShieldManager.getMaxShield(player.m_20148_()));
        // The particle manager is one shared instance, so clearing it keeps particles from earlier
        // tests out of the counts.
        ShieldParticleRenderManager.getInstance().clear();
    }

    /** Leaving the game clears every client effect, as at a logout. */
    @AfterEach
    void leave() {
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        // Ticking with the head slot empty lets the server drop the shield before the config
        // mapping is restored.
        game.tickServer();
        Config.ITEM_SHIELD_TYPES.set(shieldTypes);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        player.m_21153_(player.m_21233_());
    }

    private long clientTime() {
        return mc.f_91073_.m_46467_();
    }

    /**
     * The manager's list holds every entity's particles, so the list is narrowed to the one entity
     * under test.
     */
    private List<ShieldParticleData> particlesOf(int entityId) {
        return ShieldParticleRenderManager.getInstance().getParticles().stream()
                .filter(p -> p.entityId == entityId).toList();
    }

    /**
     * Spawns a zombie dx blocks along X from the player at the player's height; the tests pass a
     * positive dx, so it stands on the +X side.
     */
    private Zombie zombieAt(double dx) {
        Zombie zombie = new Zombie(level);
        zombie.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        level.m_7967_(zombie);
        return zombie;
    }

    @Test
    void aDroneBeamFiredOnTheServerIsShownOnTheClientForItsLifetime() {
        // The beam starts 3 blocks above the player and points straight up.
        DroneBeamManager.fireBeam(level, null, player.m_20182_().m_82520_(0.0, 3.0, 0.0), new Vec3(0.0, 1.0, 0.0),
                1.0F, player.m_20148_());
        // Each of ticks 1 to BEAM_LIFETIME - 1 must still show the beam on the client, and the
        // BEAM_LIFETIME-th tick is the first at which it must be gone.
        for (int i = 1; i < DroneBeamManager.BEAM_LIFETIME; i++) {
            game.tickServer();
            assertTrue(DroneBeamVisualManager.hasBeams(clientTime()));
        }
        game.tickServer();
        assertFalse(DroneBeamVisualManager.hasBeams(clientTime()));
    }

    @Test
    void aReflectedProjectileAndASimulatedBlastBringTheirVisuals() {
        Zombie shooter = zombieAt(5.0);
        Arrow arrow = new Arrow(level, shooter);
        arrow.m_20256_(new Vec3(-1.0, 0.0, 0.0));
        // The arrow is owned by the zombie and moves toward -X; it hits a player wearing a reflect
        // shield, which must start a reflect wave on the client.
        player.m_6469_(player.m_269291_().m_269418_(arrow, shooter), 4.0F);
        assertTrue(ReflectShieldVisualManager.hasWaves(clientTime()));

        SimulatedExplosion.execute(level, new Vec3(3.0, -58.0, 3.0), 2.5, 1.0F, player.m_269291_().m_269264_(),
                e -> false, true, player, 0.15, "turret_missile_blast");
        // With radius 2.5 the flash lasts 240 + 2.5 × 12 = 270 ms, so it is live now and must be
        // over 271 ms ahead.
        assertTrue(SimulatedExplosionFXRenderer.hasEffects(System.nanoTime()));
        // 240 ms + 12 ms per block of radius later the flash is over.
        assertFalse(SimulatedExplosionFXRenderer.hasEffects(System.nanoTime() + 271_000_000L));
        shooter.m_146870_();
    }

    @Test
    void aShieldHitDrawsRingsOfDiscsInTheConfiguredStyle() {
        Zombie attacker = zombieAt(2.0);
        player.f_19802_ = 0;
        boolean stagger = Config.SHIELD_RING_STAGGER.get();
        // Stagger is turned off so the ring timing is fixed, and it is restored right after the
        // hit so a failing assertion cannot leave it off.
        Config.SHIELD_RING_STAGGER.set(false);
        player.m_6469_(player.m_269291_().m_269333_(attacker), 4.0F);
        Config.SHIELD_RING_STAGGER.set(stagger);

        // The centre at once, the inner ring after 2 ticks, the two outer rings after 4.
        int id = player.m_19879_();
        assertEquals(1, particlesOf(id).size());
        // The centre disc sits toward +X, the side the attacker stands on, with no Z offset.
        assertTrue(particlesOf(id).get(0).offsetX > 0.0);
        assertEquals(0.0, particlesOf(id).get(0).offsetZ, 1e-9);
        game.tickClient();
        game.tickClient();
        // 1 centre disc plus 6 in the inner ring.
        assertEquals(7, particlesOf(id).size());
        game.tickClient();
        game.tickClient();
        // 7 plus 12 discs in the two outer rings.
        assertEquals(19, particlesOf(id).size());

        game.client().renderFrame(1.0F);
        // In the default style all discs go out in three draws, one per shader, in this order.
        assertEquals(List.of("valtenex:shield_glass_add", "valtenex:shield_glass", "valtenex:shield_glass_hi"),
                BufferUploader.drawn().stream().map(d -> d.shader().name()).toList());
        int style = ClientConfig.SHIELD_PARTICLE_STYLE.get();
        // Style 3 draws each of the 19 discs as its own 4-vertex quad; the style is put back
        // before the checks so a failure cannot leave it set.
        ClientConfig.SHIELD_PARTICLE_STYLE.set(3);
        game.client().renderFrame(1.0F);
        ClientConfig.SHIELD_PARTICLE_STYLE.set(style);
        assertEquals(19, BufferUploader.drawn().size());
        assertTrue(BufferUploader.drawn().stream().allMatch(d -> d.buffer().vertices().size() == 4
                && d.shader().name().equals("position_tex_color")));
        attacker.m_146870_();
    }

    @Test
    void aShieldBreakShattersIntoShardsDrawnUntilTheyExpire() {
        // Emptying the shield breaks it, which at once spawns the 19 anchored break shards for the
        // player's entity.
        ShieldManager.setCurrentShield(player.m_20148_(), 0.0);
        List<ShieldParticleData> shards = particlesOf(player.m_19879_());
        assertEquals(19, shards.size());
        assertTrue(shards.stream().allMatch(p -> p.isBreak() && p.anchored));

        game.tickClient();
        // After one client tick, a frame at partial tick 0.5 draws the shards in three non-empty
        // batches.
        game.client().renderFrame(0.5F);
        List<BufferUploader.Draw> draws = BufferUploader.drawn();
        assertEquals(3, draws.size());
        assertTrue(draws.stream().allMatch(d -> !d.buffer().vertices().isEmpty()));
        // Together with the tick above this makes lifetime ticks in all, after which no shard
        // remains and a frame draws nothing.
        for (int i = 1; i < shards.get(0).lifetime; i++) {
            game.tickClient();
        }
        game.client().renderFrame(0.5F);
        assertTrue(particlesOf(player.m_19879_()).isEmpty());
        assertTrue(BufferUploader.drawn().isEmpty());
    }

    @Test
    void queuedLightningIsDrawnUntilItExpiresLeavingTheGlStateAsAFrameWithout() {
        // Without a display the test is skipped rather than failed.
        assumeTrue(GlThread.available(), "needs a display for the GL context");
        Vec3 eye = mc.f_91074_.m_146892_();
        // A 4-block bolt lasts 7 ticks (6 and 2.2 * ln(1 + 4 / 4), rounded down), faded out in its last.
        LightningRenderManager.addLightning(List.of(new LightningSegment(eye.m_82520_(-2.0, 1.0, 4.0),
                eye.m_82520_(2.0, 1.0, 4.0))));
        List<List<Object>> glStates = new ArrayList<>();
        try {
            // The frames before each of the first 6 ticks, at ages 0 to 5, must draw the bolt;
            // after the 7th tick none may.
            for (int i = 0; i < 6; i++) {
                assertTrue(lightningDraws(glStates) > 0, "tick " + i);
                game.tickServer();
            }
            game.tickServer();
            assertEquals(0, lightningDraws(glStates));
            // Every frame, with or without lightning, must leave the same blend, depth, cull,
            // framebuffer, blend-function and viewport state.
            assertEquals(1, glStates.stream().distinct().count(), glStates.toString());
        } finally {
            // The clear runs on the GL thread and sits in finally, so a failed check does not
            // leave bolts queued for other tests.
            GlThread.run(LightningRenderManager::clear);
        }
    }

    /** The lightning field passes of the next frame; the GL state the frame leaves goes to the list. */
    private long lightningDraws(List<List<Object>> glStates) {
        // Rendering and the glGet calls must run on the thread that holds the GL context.
        return GlThread.call(() -> {
            game.client().renderFrame(1.0F);
            int[] viewport = new int[4];
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
            glStates.add(List.of(GL11.glIsEnabled(GL11.GL_BLEND), GL11.glIsEnabled(GL11.GL_DEPTH_TEST),
                    GL11.glIsEnabled(GL11.GL_CULL_FACE), GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING),
                    GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB),
                    List.of(viewport[0], viewport[1], viewport[2], viewport[3])));
            // Only draws made with the lightning volume shader are counted, matched by identity.
            return BufferUploader.drawn().stream().filter(d -> d.shader() == ModShaders.getLightningVolShader()).count();
        });
    }

    @Test
    void inStealthTheHudShowsThePercentAndAnAttackIntoTheAirIsSent() {
        int self = mc.f_91074_.m_19879_();
        // 0.427 must show as 42%, so the percent is truncated rather than rounded up to 43.
        GhostFuselageClientData.setStealthProgress(self, 0.427F);
        game.client().renderFrame(1.0F);
        GuiGraphics.Text text = game.client().lastGui().texts().stream().filter(t -> t.text().startsWith("隐身"))
                .findFirst().orElseThrow();
        assertEquals("隐身 42%", text.text());
        // The expected x centres the text on 213 (427 / 2 in integer division), and the expected y
        // is 5 below 120, half of 240.
        assertEquals(427 / 2 - mc.f_91062_.m_92895_("隐身 42%") / 2, text.x());
        assertEquals(240 / 2 + 5, text.y());

        player.f_20911_ = false;
        // With a block under the cursor, the attack event must leave the server player's flag
        // unset.
        mc.f_91077_ = new BlockHitResult(player.m_20182_(), Direction.UP, BlockPos.m_274446_(player.m_20182_()), false);
        MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(InputEvent.Key.ATTACK,
                InteractionHand.MAIN_HAND));
        assertFalse(player.f_20911_);
        // With nothing targeted, the same event must set the server player's flag and record
        // MAIN_HAND as its hand.
        mc.f_91077_ = null;
        MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(InputEvent.Key.ATTACK,
                InteractionHand.MAIN_HAND));
        assertTrue(player.f_20911_);
        assertEquals(InteractionHand.MAIN_HAND, player.f_20912_);
    }

    @Test
    void aStealthedEntityIsDrawnWithItsAlphaScaledByWhatRemainsVisible() {
        // The turret is only constructed, not added to the level, and is rendered directly.
        TurretConstructEntity turret = new TurretConstructEntity(ModEntities.TURRET_CONSTRUCT.get(), level);
        Set<Integer> plain = alphas(turret);
        GhostFuselageClientData.setStealthProgress(turret.m_19879_(), 0.75F);
        Set<Integer> ghost = alphas(turret);
        // At progress 0.75 a quarter stays visible, so each alpha becomes a * 0.25 truncated; for
        // example, 255 becomes 63.
        assertEquals(plain.stream().map(a -> (int) (a * 0.25F)).collect(Collectors.toSet()), ghost);
        // Guards against a plain set of only zero alphas, where scaling would change nothing.
        assertFalse(plain.equals(ghost));
    }

    private Set<Integer> alphas(TurretConstructEntity turret) {
        return game.client().renderEntity(turret, 1.0F).drawn().stream()
                .flatMap(batch -> batch.buffer().vertices().stream())
                .map(BufferBuilder.Vertex::color).map(c -> c >>> 24).collect(Collectors.toSet());
    }
}
