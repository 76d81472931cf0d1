/*
 * Checks how the launcher's client draws the mod's constructs and meteors: which model layers
 * bake, how many vertices each entity sends to each render type and texture, and how yaw, aim
 * pitch and shots move those vertices. Entities are drawn either alone with renderEntity or within
 * a full frame with renderFrame. The drawn buffers are then filtered by render type kind and
 * texture path. Vertex counts assume 24 per cube, that is six quad faces of four vertices each.
 * Tests that spawn entities into the overworld discard them before they end.
 */
package com.jaltefen.gy_trinket.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.entity.construct.drone.AssaultDroneEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DefenseDroneEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneBeamEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneBullet;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.entity.construct.drone.client.renderer.DroneBulletTrailManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.client.renderer.TrailType;
import com.jaltefen.gy_trinket.core.entity.construct.swarm.SwarmEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretMaxEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretMissileEntity;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretPointDefenseEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretWarMachineEntityModel;
import com.jaltefen.gy_trinket.core.entity.construct.wingman.WingmanConstructEntity;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorEntities;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorEntity;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorShape;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorSize;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class EntityRenderingTest {
    /**
     * One launcher for the whole class, held in a static field so every test draws through the
     * same client.
     */
    private static final Launcher GAME = GameTest.game();

    /**
     * Expected shape of a baked layer: the name of the root part, how many parts its tree holds
     * and how many cubes.
     */
    private record Tree(String root, long parts, int cubes) {
    }

    /**
     * Renders one model part into a fresh quad buffer with an empty pose stack and returns the
     * vertex count, which comes to 24 per cube.
     */
    private static int vertices(ModelPart part) {
        BufferBuilder buffer = new BufferBuilder(256);
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
        part.m_104306_(new PoseStack(), buffer, 0, 0, 1F, 1F, 1F, 1F);
        return buffer.m_231175_().vertices().size();
    }

    /** The vertices an entity sends to the render type of the given kind and texture file. */
    private static List<BufferBuilder.Vertex> drawn(MultiBufferSource.BufferSource frame, String kind, String texture) {
        // The whole texture path under valtenex:textures/entity/ is compared, so asking for
        // turret1.png never also matches turret2.png.
        return frame.drawn().stream()
                .filter(b -> b.type().kind().equals(kind) && b.type().texture().toString().equals("valtenex:textures/entity/" + texture))
                .flatMap(b -> b.buffer().vertices().stream()).toList();
    }

    private static double distance(BufferBuilder.Vertex a, BufferBuilder.Vertex b) {
        return Math.sqrt(Math.pow(a.x() - b.x(), 2) + Math.pow(a.y() - b.y(), 2) + Math.pow(a.z() - b.z(), 2));
    }

    /**
     * The same yaw goes both through the setter and into f_19859_, so whatever yaw field the
     * renderer reads holds the same value.
     */
    private static void setYaw(Entity entity, float yaw) {
        entity.m_146922_(yaw);
        entity.f_19859_ = yaw;
    }

    /** Every layer the registrar registers at client setup bakes into its own part tree. */
    @Test
    void everyRegisteredModelLayerBakesWithItsPartTree() {
        // Each cube count becomes a vertex count at 24 per cube. For example, the base turret
        // layer's 136 cubes give 3264 vertices.
        Map<ModelLayerLocation, Tree> expected = Map.of(
                TurretEntityModel.LAYER_LOCATION, new Tree("bone", 90, 136),
                TurretPointDefenseEntityModel.LAYER_LOCATION, new Tree("bone", 127, 168),
                TurretWarMachineEntityModel.LAYER_LOCATION, new Tree("bone", 96, 176),
                TurretMaxEntityModel.LAYER_LOCATION, new Tree("bone", 113, 194),
                DroneEntityModel.LAYER_LOCATION, new Tree("bone7", 7, 42),
                AssaultDroneEntityModel.LAYER_LOCATION, new Tree("bone7", 7, 47),
                DroneBeamEntityModel.LAYER_LOCATION, new Tree("bone", 1, 1),
                DefenseDroneEntityModel.LAYER_LOCATION, new Tree("bone", 2, 4),
                SwarmEntityModel.LAYER_LOCATION, new Tree("bone", 1, 5));
        // The two key sets must match exactly, so a layer that is registered but missing here, or
        // listed here but never registered, fails.
        assertEquals(expected.keySet(), GAME.client().modelSet().roots().keySet());
        expected.forEach((location, tree) -> {
            ModelPart root = GAME.client().modelSet().m_171103_(location).m_171324_(tree.root());
            assertEquals(tree.parts(), root.getAllParts().count(), location.toString());
            assertEquals(tree.cubes() * 24, vertices(root), location.toString());
        });
    }

    /**
     * Each variant is drawn with its model, base and glow textures; the head turns with the
     * entity yaw against the base yaw, the whole turret with the base; a shot kicks the head and
     * throws a shell.
     */
    @Test
    void turretIsDrawnPerVariantTurnedAgainstItsBaseAndKickedByAShot() {
        ServerLevel level = GAME.server().m_129783_();
        String[] textures = {"turret", "turret_war_machine", "turret_point_defense", "turret_max"};
        int[] cubes = {136, 176, 168, 194};
        // Flags 0 to 3 pick the variant; the texture and cube arrays are indexed by the flags
        // value in that same order.
        for (int flags = 0; flags < 4; flags++) {
            TurretConstructEntity turret = new TurretConstructEntity(ModEntities.TURRET_CONSTRUCT.get(), level);
            turret.setVariantFlags(flags);
            MultiBufferSource.BufferSource frame = GAME.client().renderEntity(turret, 1F);
            // The shell casing stays hidden in the body pass.
            int expected = (cubes[flags] - 1) * 24;
            // For flags 0, (136 − 1) × 24 = 3240 vertices are expected in both the cutout body
            // pass and the eyes glow pass.
            assertEquals(expected, drawn(frame, "entity_cutout_no_cull", textures[flags] + "1.png").size());
            assertEquals(expected, drawn(frame, "eyes", textures[flags] + "2.png").size());
        }

        TurretConstructEntity turret = new TurretConstructEntity(ModEntities.TURRET_CONSTRUCT.get(), level);
        // Added to the overworld so that the shot event later reaches a client copy of this
        // turret.
        level.m_7967_(turret);
        // Three renders follow: as spawned, after the entity yaw turns by 90, and after the base
        // also turns by 90.
        List<BufferBuilder.Vertex> ahead = drawn(GAME.client().renderEntity(turret, 1F), "entity_cutout_no_cull", "turret1.png");
        setYaw(turret, 90F);
        List<BufferBuilder.Vertex> turned = drawn(GAME.client().renderEntity(turret, 1F), "entity_cutout_no_cull", "turret1.png");
        turret.setBaseYaw(90F);
        List<BufferBuilder.Vertex> whole = drawn(GAME.client().renderEntity(turret, 1F), "entity_cutout_no_cull", "turret1.png");
        ModelPart bone = GAME.client().modelSet().m_171103_(TurretEntityModel.LAYER_LOCATION).m_171324_("bone");
        // The first legs vertices are taken to be the base legs, which stay put when only the
        // entity yaw turns.
        int legs = vertices(bone.m_171324_("base_legs"));
        for (int i = 0; i < ahead.size(); i++) {
            BufferBuilder.Vertex a = ahead.get(i);
            // A yaw of 90 degrees more turns south (+Z) to west (-X): (x, y, z) -> (-z, y, x).
            assertEquals(i < legs ? a.x() : -a.z(), turned.get(i).x(), 1E-4);
            assertEquals(a.y(), turned.get(i).y(), 1E-4);
            assertEquals(i < legs ? a.z() : a.x(), turned.get(i).z(), 1E-4);
            // With the base also at 90, every vertex, legs included, is rotated. For example, (1,
            // y, 2) ends up at (-2, y, 1).
            assertEquals(-a.z(), whole.get(i).x(), 1E-4);
            assertEquals(a.x(), whole.get(i).z(), 1E-4);
        }

        // The shot event reaches the client's copy of the turret with the client tick.
        level.m_7605_(turret, TurretConstructEntity.EVENT_FIRE_LEFT);
        GAME.tickClient();
        MultiBufferSource.BufferSource shot = GAME.client().renderEntity(Minecraft.m_91087_().f_91073_.m_6815_(turret.m_19879_()), 1F);
        List<BufferBuilder.Vertex> body = drawn(shot, "entity_cutout_no_cull", "turret1.png");
        // The shot adds one cube, 24 vertices, to the body pass, while the glow pass keeps its
        // count.
        assertEquals(whole.size() + 24, body.size());
        assertEquals(whole.size(), drawn(shot, "eyes", "turret2.png").size());
        // The head's vertices move after the shot, while the leg vertices at the start stay
        // exactly where they were.
        assertNotEquals(whole, body.subList(0, whole.size()));
        assertEquals(whole.subList(0, legs), body.subList(0, legs));
        turret.m_146870_();
    }

    /** Through the launcher's ticks the client's copy of a turret aiming up at a target is drawn pitched by its aim. */
    @Test
    void aTurretAimingAtATargetIsDrawnPitchedByItsAim() {
        ServerLevel level = GAME.server().m_129783_();
        // The target sits 6 blocks above and 7 along z from the player's spot, so aiming at it
        // means pitching up, which shows as a negative aim pitch.
        GAME.player().m_7678_(0.5, -59.0, 0.5, 0F, 0F);
        TurretConstruct construct = new TurretConstruct("turret", GAME.player(), 30.0, "valtenex:turret_module");
        construct.spawn();
        TurretConstructEntity turret = (TurretConstructEntity) level.m_8791_(construct.getEntityUUID());
        Zombie target = new Zombie(level);
        target.m_20242_(true);
        target.m_20331_(true);
        target.m_6034_(0.5, -53.0, 7.5);
        level.m_7967_(target);
        // Server and client tick in turn, so the client copy picks up the aim and the shots as
        // they happen.
        for (int i = 0; i < 20; i++) {
            GAME.tickServer();
            GAME.tickClient();
        }
        TurretConstructEntity copy = (TurretConstructEntity) Minecraft.m_91087_().f_91073_.m_6815_(turret.m_19879_());
        assertNotSame(turret, copy);
        assertTrue(turret.getAimPitch() < -10F);
        // At partial tick 1 the copy's interpolated pitch equals the server turret's pitch, so the
        // aim reached the client unchanged.
        assertEquals(turret.getAimPitch(), copy.getInterpolatedAimPitch(1F));
        // A non-empty list of shells on the client copy shows the turret fired during the 20
        // ticks.
        assertFalse(copy.getClientEjectedShells().isEmpty());
        // The frame draws the copy as it is posed (the same shape, seen from the camera).
        List<BufferBuilder.Vertex> frame = drawn(GAME.client().renderFrame(1F), "entity_cutout_no_cull", "turret1.png");
        List<BufferBuilder.Vertex> pitched = drawn(GAME.client().renderEntity(copy, 1F), "entity_cutout_no_cull", "turret1.png");
        assertEquals(pitched.size(), frame.size());
        // The camera moves every vertex, so the test compares distances from the first vertex,
        // which any rotation plus translation leaves unchanged.
        for (int i = 1; i < frame.size(); i++) {
            assertEquals(distance(pitched.get(0), pitched.get(i)), distance(frame.get(0), frame.get(i)), 1E-3);
        }
        // Both entities are discarded and the client ticked, so later frames no longer draw them.
        target.m_146870_();
        turret.m_146870_();
        GAME.tickClient();
    }

    /** The drone's type picks its model, its texture and its glow. */
    @Test
    void droneIsDrawnWithTheModelAndTexturesOfItsType() {
        ServerLevel level = GAME.server().m_129783_();
        // Each row gives the drone tags, the texture base name, the glow render kind and the cube
        // count. With both tags set, the assault model and textures are expected.
        Object[][] types = {
                {Set.of(), "drone", "eyes", 42},
                {Set.of(DroneConstructEntity.TAG_ASSAULT), "assaultdrone", "eyes", 47},
                {Set.of(DroneConstructEntity.TAG_DEFENSE), "defense_drone", "entity_translucent", 4},
                {Set.of(DroneConstructEntity.TAG_ASSAULT, DroneConstructEntity.TAG_DEFENSE), "assaultdrone", "eyes", 47}};
        for (Object[] type : types) {
            DroneConstructEntity drone = new DroneConstructEntity(ModEntities.DRONE_CONSTRUCT.get(), level);
            @SuppressWarnings("unchecked")
            Set<String> tags = (Set<String>) type[0];
            drone.setDroneTags(tags);
            MultiBufferSource.BufferSource frame = GAME.client().renderEntity(drone, 1F);
            // For example, the plain drone's 42 cubes give 1008 vertices in both the body pass and
            // the glow pass.
            int expected = (Integer) type[3] * 24;
            assertEquals(expected, drawn(frame, "entity_cutout_no_cull", type[1] + "1.png").size(), type[1].toString());
            assertEquals(expected, drawn(frame, (String) type[2], type[1] + "2.png").size(), type[1].toString());
            // Exactly two buffers, the body and the glow, and no others.
            assertEquals(2, frame.drawn().size());
        }
    }

    /** The meteor is drawn as its voxel shell, one block cube per cell, inside its radius. */
    @Test
    void meteorIsDrawnAsItsVoxelShell() {
        MeteorEntity meteor = MeteorEntities.create(MeteorSize.MEDIUM, GAME.server().m_129783_());
        // The same seed and size regenerate the shape the renderer used, which gives the expected
        // cell count.
        MeteorShape shape = MeteorShape.generate(meteor.getShapeSeed(), MeteorSize.MEDIUM, false);
        MultiBufferSource.BufferSource frame = GAME.client().renderEntity(meteor, 1F);
        assertEquals(1, frame.drawn().size());
        // Every cell uses one cutout type on the block atlas, so the meteor comes out as a single
        // buffer.
        assertEquals("entity_cutout(minecraft:textures/atlas/blocks.png)", frame.drawn().get(0).type().toString());
        List<BufferBuilder.Vertex> cubes = frame.drawn().get(0).buffer().vertices();
        assertEquals(shape.cells().size() * 24, cubes.size());
        // Each vertex must lie within the size's radius plus one scaled cell, measured from a
        // centre at half the entity's height.
        double reach = MeteorSize.MEDIUM.radius() + shape.cellSize() * shape.visualScale();
        float centreY = meteor.m_20206_() * 0.5F;
        for (BufferBuilder.Vertex v : cubes) {
            assertTrue(Math.sqrt(v.x() * v.x() + (v.y() - centreY) * (v.y() - centreY) + v.z() * v.z()) <= reach);
        }
    }

    /** One client frame draws the turret, the drone and the meteor and registers the missile's trail. */
    @Test
    void oneClientFrameDrawsTheConstructsAndTheMeteorAndRegistersTheMissileTrail() {
        ServerLevel level = GAME.server().m_129783_();
        TurretConstructEntity turret = new TurretConstructEntity(ModEntities.TURRET_CONSTRUCT.get(), level);
        DroneConstructEntity drone = new DroneConstructEntity(ModEntities.DRONE_CONSTRUCT.get(), level);
        MeteorEntity meteor = MeteorEntities.create(MeteorSize.SMALL, level);
        TurretMissileEntity missile = new TurretMissileEntity(ModEntities.TURRET_MISSILE.get(), level);
        // The bullet and the wingman draw nothing, but a frame with them in view must not fail.
        List<Entity> spawned = List.of(turret, drone, meteor, missile, new DroneBullet(ModEntities.DRONE_BULLET.get(), level),
                new WingmanConstructEntity(ModEntities.WINGMAN_CONSTRUCT.get(), level));
        // The trails are kept in static state, so clearing them first leaves only what this frame
        // registers.
        DroneBulletTrailManager.clear();
        for (int i = 0; i < spawned.size(); i++) {
            // The entities are placed 4 blocks apart along x at y 100 and z 8, so each one sits at
            // its own spot.
            spawned.get(i).m_6034_(4 * i, 100, 8);
            level.m_7967_(spawned.get(i));
        }
        // One client tick brings the newly spawned entities to the client before the frame is
        // rendered.
        GAME.tickClient();
        MultiBufferSource.BufferSource frame = GAME.client().renderFrame(1F);
        // The frame already holds its buffers, so the entities can be discarded before the
        // assertions run.
        spawned.forEach(Entity::m_146870_);
        GAME.tickClient();
        assertTrue(drawn(frame, "entity_cutout_no_cull", "turret1.png").size() > 0);
        assertTrue(drawn(frame, "eyes", "turret2.png").size() > 0);
        assertTrue(drawn(frame, "entity_cutout_no_cull", "drone1.png").size() > 0);
        assertTrue(drawn(frame, "eyes", "drone2.png").size() > 0);
        // The meteor's buffer is found by its entity_cutout kind.
        assertTrue(frame.drawn().stream().anyMatch(b -> b.type().kind().equals("entity_cutout")));
        // Exactly one trail is registered, of the missile type; none of the other entities adds a
        // trail during this frame.
        assertEquals(List.of(TrailType.TURRET_MISSILE), StreamSupport.stream(DroneBulletTrailManager.trails().spliterator(), false)
                .map(DroneBulletTrailManager.Trail::type).toList());
    }
}
