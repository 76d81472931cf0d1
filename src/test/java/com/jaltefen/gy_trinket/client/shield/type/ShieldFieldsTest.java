/*
 * Checks that shield items of the aura, siphon and amplifier types draw their fields through the
 * valtenex:shield_* shaders, and that added effects fade in and out. frame renders one frame on
 * the GL thread and reduces its draws to "shader xVertices" strings; vertices sums those strings
 * for a single shader. A test equips a type with hold, or receives network messages from the
 * server side, then advances server and client together and compares frames. Before each test the
 * client player is moved onto the server player, and afterwards it is moved back, the config
 * restored, every slot emptied and a level unload posted. Without a display every test is skipped.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.network.NetworkHandler;
import com.jaltefen.gy_trinket.network.packet.AmplifierLinksMessage;
import com.jaltefen.gy_trinket.network.packet.ShieldDecalsMessage;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GlThread;
import standin.Launcher;

/** The fields draw through the shield field shaders, whose noise texture needs a GL context. */
class ShieldFieldsTest {

    /** The aura's passes for one near field: heat, glow, waves, ember ring, curtains, embers. */
    private static final List<String> AURA = List.of("valtenex:shield_heat x960",
            "valtenex:shield_field_screen x1536", "valtenex:shield_field_screen x192", "valtenex:shield_field x768",
            "valtenex:shield_field x4992", "valtenex:shield_field_screen x176");

    private final Launcher game = GameTest.game();
    private final ServerPlayer player = game.player();
    private final LocalPlayer local = Minecraft.m_91087_().f_91074_;
    /**
     * Saved before each test and restored after, since hold overwrites the shield type mapping.
     */
    private List<? extends String> shieldTypes;
    /**
     * The client player's position before the test, put back afterwards.
     */
    private Vec3 localPos;

    @BeforeEach
    void standWhereTheServerPlayerIs() {
        assumeTrue(GlThread.available(), "needs a display for the GL context");
        shieldTypes = Config.ITEM_SHIELD_TYPES.get();
        localPos = local.m_20182_();
        // The client player is moved to where the server player and its field are.
        local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
    }

    @AfterEach
    void unequipAndLeaveTheLevel() {
        // Mirrors the assumption above: a skipped test set nothing up, so there is nothing to
        // undo.
        if (!GlThread.available()) {
            return;
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.m_8061_(slot, ItemStack.f_41583_);
        }
        game.tickServer();
        Config.ITEM_SHIELD_TYPES.set(shieldTypes);
        local.m_6034_(localPos.f_82479_, localPos.f_82480_, localPos.f_82481_);
        // The client's shield visuals go with its level, the noise texture on the thread that made it.
        GlThread.run(() -> MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(Minecraft.m_91087_().f_91073_)));
    }

    /**
     * Maps the fire charge to the given type and puts it in the server player's main hand, then
     * ticks the server and then the client so the equipped field reaches the client before the
     * next frame.
     */
    private void hold(String type) {
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=" + type));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42613_));
        game.tickServer();
        game.tickClient();
    }

    /**
     * Advances the server and the client in lockstep, one tick of each per step.
     */
    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tickServer();
            game.tickClient();
        }
    }

    /** The next frame's shield field draws, as "shader xVertices". */
    private List<String> frame() {
        return GlThread.call(() -> {
            game.client().renderFrame(1.0F);
            // Keeps only draws whose shader is named valtenex:shield_*, skipping draws that have
            // no shader.
            return BufferUploader.drawn().stream().filter(d -> d.shader() != null
                            && d.shader().name().startsWith("valtenex:shield_"))
                    .map(d -> d.shader().name() + " x" + d.buffer().vertices().size()).toList();
        });
    }

    /**
     * Sums the vertex counts of draws with exactly this shader; the " x" suffix keeps
     * valtenex:shield_field from matching valtenex:shield_field_screen, and a draw
     * "valtenex:shield_field x768" adds 768.
     */
    private static int vertices(List<String> draws, String shader) {
        return draws.stream().filter(d -> d.startsWith(shader + " x"))
                .mapToInt(d -> Integer.parseInt(d.substring(d.indexOf(" x") + 2))).sum();
    }

    private void send(Object message) {
        // Goes only to this server player's connection.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    @Test
    void anEquippedAuraItemDrawsItsFieldOnTheNextFrame() {
        hold("aura");
        assertEquals(AURA, frame());
    }

    @Test
    void anotherPlayersAuraComesThroughTheDecalsMessage() {
        ServerLevel level = player.m_284548_();
        // The ally is added to the level and the server's player list and is logged in, so its
        // shield visuals are sent to the other player.
        ServerPlayer ally = new ServerPlayer(level, "Ally");
        ally.m_6034_(player.m_20185_() + 3.0, player.m_20186_(), player.m_20189_());
        level.m_7967_(ally);
        game.server().players().add(ally);
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=aura"));
        ally.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42613_));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(ally));
        try {
            // Only packets received after this count are searched.
            int packets = player.receivedPackets().size();
            ticks(1);
            assertTrue(player.receivedPackets().subList(packets, player.receivedPackets().size()).stream()
                    .anyMatch(p -> p instanceof ShieldDecalsMessage d && d.anchorId() == ally.m_19879_()
                            && d.visuals().size() == 1 && d.visuals().get(0).shieldType().equals("aura")));
            // The ally's aura must draw the same passes as the player's own aura.
            assertEquals(AURA, frame());

            // With the item gone, 12 steps let the decals clear and the field fade to nothing.
            ally.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            ticks(12);
            assertEquals(List.of(), frame(), "the field fades out once the decals are cleared");
        } finally {
            // Logout, entity removal and player-list removal run even on failure, so the ally does
            // not carry over into other tests.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(ally));
            level.removeEntity(ally);
            game.server().players().remove(ally);
        }
    }

    @Test
    void aSiphonFieldShowsInfallWakesThatFadeInAndOut() {
        hold("siphon");
        List<String> still = frame();
        // The refraction disc and the glow bands come first, then the water and the suction motes.
        assertEquals(List.of("valtenex:shield_heat x288", "valtenex:shield_field_screen x768"), still.subList(0, 2));
        // The vertex count of the water pass alone, the baseline the wake is measured against.
        int water = vertices(still, "valtenex:shield_field");
        assertTrue(water > 0);

        Vec3 feet = local.m_20182_();
        // An infall that starts 2 blocks along +X and 0.5 up and ends at the client player's feet.
        SiphonRenderer.addInfall(new Vec3(feet.f_82479_ + 2.0, feet.f_82480_ + 0.5, feet.f_82481_), feet, 1.0,
                local.m_19879_());
        ticks(1);
        assertTrue(vertices(frame(), "valtenex:shield_field") > water, "the wake's ribbons join the water");
        // After 30 more steps the count must return exactly to the baseline.
        ticks(30);
        assertEquals(water, vertices(frame(), "valtenex:shield_field"), "the wake has faded out");
    }

    @Test
    void amplifierLinksFadeInAndOutOnTheChargedBoard() {
        hold("amplifier");
        // A bare board: its glow, circuits and nodes.
        List<String> bare = List.of("valtenex:shield_field_screen x104", "valtenex:shield_field x208",
                "valtenex:shield_field x88");
        assertEquals(bare, frame());

        ServerLevel level = player.m_284548_();
        Zombie zombie = new Zombie(level);
        zombie.m_6034_(player.m_20185_() + 2.0, player.m_20186_(), player.m_20189_() + 1.0);
        level.m_7967_(zombie);
        try {
            // One link from the client player to the zombie.
            send(new AmplifierLinksMessage(local.m_19879_(), List.of(new AmplifierLinksMessage.Link(zombie.m_19879_(), 2))));
            ticks(1);
            List<String> linked = frame();
            // 296 is the bare board's shield_field total (208 + 88), and the link must add to it.
            assertTrue(vertices(linked, "valtenex:shield_field") > 208 + 88, "the lanes and lock ring of the link");

            // An empty list drops all links, and after 12 steps the board must draw as bare again.
            send(new AmplifierLinksMessage(local.m_19879_(), List.of()));
            ticks(12);
            assertEquals(bare, frame());
        } finally {
            level.removeEntity(zombie);
        }
    }
}
