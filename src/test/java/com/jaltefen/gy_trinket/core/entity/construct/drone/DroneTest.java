/*
 * Tests drones: one built from a held drone module, drone stats taken from definitions or from
 * fallbacks, and the beam DroneBeamManager fires. A static LivingHurtEvent listener records each
 * hurt amount, but only for entities that watched put into HURTS, because computeIfPresent skips
 * every other entity. Each test starts with the player at the origin. cleanUp empties every slot,
 * deletes any test pack and reloads, ticks once, discards every entity but players, and clears the
 * beams and recorded hurts.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.network.packet.DroneBeamMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class DroneTest {

    /** A vanilla item that a test data pack makes a drone module. */
    private static final String MODULE = "minecraft:fire_charge";
    /**
     * Hurt amounts per watched entity, in the order they arrive; shared by all tests and cleared
     * in cleanUp.
     */
    private static final Map<LivingEntity, List<Float>> HURTS = new ConcurrentHashMap<>();

    static {
        // Added to the global event bus once, when the class loads, and never removed.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) ->
                HURTS.computeIfPresent(e.getEntity(), (k, list) -> {
                    list.add(e.getAmount());
                    return list;
                }));
    }

    private final Launcher game = GameTest.game();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = game.server().m_129783_();
    /**
     * Set only by droneModulePack; while it is null, cleanUp has no pack to delete and skips the
     * reload.
     */
    private Path pack;

    @BeforeEach
    void standAtTheOrigin() {
        player.m_7678_(0.5, -59.0, 0.5, 0.0F, 0.0F);
    }

    @AfterEach
    void cleanUp() throws IOException {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.m_8061_(slot, ItemStack.f_41583_);
        }
        if (pack != null) {
            try (Stream<Path> files = Files.walk(pack)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            game.runCommand("reload");
        }
        // One tick after emptying the slots lets the managers react before the remaining entities
        // are discarded.
        game.tickServer();
        for (Entity e : level.entities()) {
            if (!(e instanceof Player)) {
                e.m_146870_();
            }
        }
        DroneBeamManager.clear();
        HURTS.clear();
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            game.tickServer();
        }
    }

    /** Makes MODULE a drone module whose drones take the given definition values. */
    private void droneModulePack(String values) throws IOException {
        pack = game.gameDir().resolve("world/datapacks/drone_test");
        Path defs = pack.resolve("data/minecraft/valtenex");
        Files.createDirectories(defs.resolve("special_mechanics"));
        // The pack namespace minecraft and the file name fire_charge form the id
        // minecraft:fire_charge, the same as MODULE.
        Files.writeString(defs.resolve("special_mechanics/fire_charge.json"), "{\"sets\": [\"drone_module_items\"]}");
        Files.createDirectories(defs.resolve("item_definitions"));
        Files.writeString(defs.resolve("item_definitions/drone.json"),
                "{\"items\": {\"" + MODULE + "\": {\"values\": {\"drone_module_items\": " + values + "}}}}");
        // The reload makes the new definitions live before the test equips the module.
        game.runCommand("reload");
    }

    private List<DroneConstructEntity> drones() {
        return level.m_45976_(DroneConstructEntity.class, player.m_20191_().m_82400_(64.0));
    }

    private Zombie zombie(double x, double y, double z) {
        Zombie zombie = new Zombie(level);
        // Max health goes up to 100 and health is set to match, so a beam cannot kill the zombie
        // and any damage shows as health below 100.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        zombie.m_21153_(100.0F);
        zombie.m_6034_(x, y, z);
        level.m_7967_(zombie);
        return zombie;
    }

    private <T extends LivingEntity> T watched(T entity) {
        // Putting an empty list in the map is what makes the listener start recording this entity.
        HURTS.put(entity, new ArrayList<>());
        return entity;
    }

    @Test
    void aHeldDroneModuleBuildsADroneWhoseBeamHurtsAZombieAndIsSentToClients() throws IOException {
        droneModulePack("{\"build_time\": 20, \"base_count\": 1}");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42613_));
        Zombie zombie = zombie(0.5, -59.0, 7.5);
        tick(1);
        // After one tick, a build is in progress under the drone storage key for this module.
        assertTrue(ConstructManager.getInstance().isBuildingStorage(player, ConstructManager.storageKey("drone", MODULE)));
        tick(19);
        // With build_time 20, the drone exists after 1 + 19 ticks.
        assertEquals(1, drones().size());
        DroneConstructEntity drone = drones().get(0);
        assertEquals(player.m_20148_(), drone.m_21805_());
        assertEquals(MODULE, drone.getInstanceKey());
        // The drone appears 2 above the player's feet: (0.5, -59, 0.5) becomes (0.5, -57, 0.5).
        assertTrue(drone.m_20182_().m_82554_(new Vec3(0.5, -57.0, 0.5)) < 1.0E-9);
        // Waits up to 100 ticks for the first damage, stopping as soon as health drops, instead of
        // a fixed wait.
        for (int i = 0; i < 100 && zombie.m_21223_() >= 100.0F; i++) {
            tick(1);
        }
        assertTrue(zombie.m_21223_() < 100.0F);
        assertTrue(player.receivedPackets().stream().anyMatch(p -> p instanceof DroneBeamMessage));
    }

    @Test
    void droneStatsComeFromTheModuleDefinitionsElseFromTheFallbacks() throws IOException {
        droneModulePack("{\"build_time\": 5, \"base_health\": 8, \"base_damage\": 4, \"base_count\": 2}");
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42613_));
        tick(30);
        List<DroneConstructEntity> built = drones();
        // base_count 2 gives two drones within 30 ticks at a build_time of 5.
        assertEquals(2, built.size());
        assertEquals(8.0F, built.get(0).m_21233_());
        assertEquals(4.0, built.get(0).m_21133_(Attributes.f_22281_));
        // An id with no definition uses the fallbacks: build time 100, health 5, damage 0.3, count
        // from config and move speed 1.
        String plain = "minecraft:air";
        assertEquals(100, DroneInstanceParams.getBuildTime(game.server(), plain));
        assertEquals(5.0, DroneInstanceParams.resolve(game.server(), plain, DroneInstanceParams.KEY_BASE_HEALTH));
        assertEquals(0.3, DroneInstanceParams.resolve(game.server(), plain, DroneInstanceParams.KEY_BASE_DAMAGE));
        assertEquals(Config.getDroneMaxCount(), DroneInstanceParams.getBaseCount(game.server(), plain));
        assertEquals(1.0, DroneInstanceParams.resolve(game.server(), plain, DroneInstanceParams.KEY_MOVE_SPEED));
    }

    @Test
    void aBeamHitsEachLivingTargetOnItsLineOnceInTwoHalvesAndSkipsTheOwnerAndFriends() {
        // The shooter is never added to the level; it only gives the beam a source and an owner.
        DroneConstructEntity shooter = new DroneConstructEntity(level, player.m_20148_(), MODULE, Set.of());
        shooter.m_6034_(0.5, -58.5, 0.5);
        Zombie first = watched(zombie(0.5, -59.0, 4.5));
        Zombie second = watched(zombie(0.5, -59.0, 9.5));
        Zombie aside = watched(zombie(4.5, -59.0, 6.5));
        // friend is another drone of the same owner, added near the beam's line at z 7.
        DroneConstructEntity friend = watched(new DroneConstructEntity(level, player.m_20148_(), MODULE, Set.of()));
        friend.m_6034_(0.5, -58.2, 7.0);
        level.m_7967_(friend);
        // The owner stands on the line at z 12.5, past the second zombie, and must not be hit.
        watched(player).m_6034_(0.5, -59.0, 12.5);

        // The beam's own ticks only, so no drone AI fires beams of its own meanwhile.
        DroneBeamManager.fireBeam(level, shooter, new Vec3(0.5, -58.0, 0.5), new Vec3(0.0, 0.0, 1.0), 6.0F, player.m_20148_());
        // Two ticks past the lifetime, so both the beam's last damage step and its expiry run.
        for (int i = 0; i < DroneBeamManager.BEAM_LIFETIME + 2; i++) {
            DroneBeamManager.tick();
        }

        // The 6 damage arrives as two hits of 3 on each zombie on the line.
        assertEquals(List.of(3.0F, 3.0F), HURTS.get(first));
        assertEquals(List.of(3.0F, 3.0F), HURTS.get(second));
        // aside stands at x 4.5, off the line along z.
        assertTrue(HURTS.get(aside).isEmpty());
        assertTrue(HURTS.get(friend).isEmpty());
        assertTrue(HURTS.get(player).isEmpty());
    }
}
