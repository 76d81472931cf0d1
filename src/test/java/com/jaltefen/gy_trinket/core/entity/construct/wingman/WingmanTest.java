/*
 * Runs the wingman construct on the launcher's game server. One test builds a swarm and a wingman
 * for the player, checks the saved construct file, and follows both constructs through a logout
 * and login. One drives the interceptor menu and checks the weapon and ammo recorded per player.
 * One checks wingman damage against a target's invulnerability frames. Each test starts from the
 * same player coordinates. After each test the player's wingman and swarm constructs, every
 * non-player entity, and the stored weapon and ammo are cleared, so nothing carries into the next
 * test.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructBuilder;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.swarm.SwarmConstructEntity;
import com.jaltefen.gy_trinket.items.ModItems;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class WingmanTest {

    private final Launcher game = GameTest.game();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = game.server().m_129783_();

    @BeforeEach
    void standAtTheOrigin() {
        // The first test expects the built wingman at 0.5, -57.0, 0.5, two blocks above these
        // coordinates, so changing them moves that expected spot as well.
        player.m_7678_(0.5, -59.0, 0.5, 0.0F, 0.0F);
    }

    @AfterEach
    void cleanUp() {
        // Constructs are removed through the manager by type for this player first. The entity
        // sweep then catches anything else a test spawned, such as the damage test's zombies.
        ConstructManager.getInstance().removeConstructsByType(player, "wingman");
        ConstructManager.getInstance().removeConstructsByType(player, "swarm");
        for (Entity e : level.entities()) {
            if (!(e instanceof Player)) {
                e.m_146870_();
            }
        }
        // Weapon and ammo are kept per player UUID apart from any entity, so they must be reset to
        // the empty stack here or the menu test's items would reach later tests.
        InterceptorWeaponManager.setWeapon(player.m_20148_(), ItemStack.f_41583_);
        InterceptorWeaponManager.setAmmo(player.m_20148_(), ItemStack.f_41583_);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            game.tickServer();
        }
    }

    private WingmanConstructEntity spawnedWingman() {
        // The construct is spawned directly rather than built, and its entity is found by the UUID
        // the construct records. The cast holds only if spawn() put a WingmanConstructEntity into
        // this level.
        WingmanConstruct construct = new WingmanConstruct("wingman", player, 20.0);
        construct.spawn();
        return (WingmanConstructEntity) level.m_8791_(construct.getEntityUUID());
    }

    @Test
    void swarmAndWingmanBuildsSpawnForTheOwnerAreSavedAndComeBackAfterALogin() throws IOException {
        ConstructManager manager = ConstructManager.getInstance();
        for (String type : List.of("swarm", "wingman")) {
            // Each build starts from an anonymous ConstructBuilder over the registered type. The
            // 200 ticks that follow are the time both builds get to finish and spawn.
            manager.startBuildingStorage(player, new ConstructBuilder(player, manager.getConstructType(type)) { }, type);
        }
        tick(200);
        List<WingmanConstructEntity> wingmen = level.m_45976_(WingmanConstructEntity.class, player.m_20191_().m_82400_(8.0));
        List<SwarmConstructEntity> swarms = level.m_45976_(SwarmConstructEntity.class, player.m_20191_().m_82400_(8.0));
        assertEquals(1, wingmen.size());
        assertEquals(1, swarms.size());
        assertTrue(wingmen.get(0).m_20182_().m_82554_(new Vec3(0.5, -57.0, 0.5)) < 1.0E-9);
        assertEquals(player.m_20148_(), wingmen.get(0).m_21805_());
        assertEquals(player.m_20148_(), swarms.get(0).m_21805_());
        assertTrue(manager.getPlayerConstructsByType(player, "wingman").get(0) instanceof WingmanConstructData);

        // The file lives under the world folder at valtenex/constructs/<player UUID>.dat. Each
        // entry of its constructs list (tag type 10, a compound) carries a data compound whose
        // constructId names the type.
        CompoundTag file = NbtIo.m_128953_(game.server().m_129843_(LevelResource.f_78182_)
                .resolve("valtenex/constructs/" + player.m_20148_() + ".dat").toFile());
        ListTag saved = file.m_128437_("constructs", 10);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < saved.size(); i++) {
            ids.add(saved.m_128728_(i).m_128469_("data").m_128461_("constructId"));
        }
        assertTrue(ids.containsAll(Set.of("swarm", "wingman")));

        // Logout must take the wingman entity out of the world. Login must bring back exactly one
        // active entity per type, and the restored wingman data must point at a live
        // WingmanConstructEntity.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertFalse(wingmen.get(0).m_6084_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(1, manager.getActiveConstructEntities(player.m_20148_(), "wingman").size());
        assertEquals(1, manager.getActiveConstructEntities(player.m_20148_(), "swarm").size());
        ConstructData restored = manager.getPlayerConstructsByType(player, "wingman").get(0);
        assertTrue(level.m_8791_(restored.getEntityUUID()) instanceof WingmanConstructEntity);
    }

    @Test
    void theInterceptorMenuStoresAWeaponAndArrowsForTheWingmenOnChangeAndClose() {
        WingmanConstructEntity wingman = spawnedWingman();
        // The menu opens with empty weapon and ammo stacks, and the text melee must map to the
        // MELEE attack mode.
        InterceptorConfigContainer menu = new InterceptorConfigContainer(1, player.m_150109_(),
                ItemStack.f_41583_, ItemStack.f_41583_, "melee");
        assertEquals(InterceptorAttackMode.MELEE, menu.getAttackMode());

        ItemStack weapon = new ItemStack(ModItems.TURRET_PART.get());
        menu.f_38839_.get(0).m_269060_(weapon);
        assertTrue(InterceptorWeaponManager.getWeapon(player.m_20148_()).m_150930_(weapon.m_41720_()));

        // Inventory index 9 is menu slot 2; a shift-click sends arrows to the ammo slot.
        player.m_150109_().f_35974_[9] = new ItemStack(new ArrowItem(new Item.Properties()), 16);
        menu.m_7648_(player, 2);
        assertEquals(16, menu.f_38839_.get(1).m_7993_().m_41613_());
        assertEquals(16, InterceptorWeaponManager.getAmmo(player.m_20148_()).m_41613_());

        // The wingman holds nothing while the menu is open; only closing it hands over the stored
        // weapon.
        assertTrue(wingman.m_21205_().m_41619_());
        menu.m_6877_(player);
        assertTrue(wingman.m_21205_().m_150930_(weapon.m_41720_()));
    }

    @Test
    void damageFromAWingmanOrItsArrowIgnoresTheTargetsInvulnerabilityFrames() {
        WingmanConstructEntity wingman = spawnedWingman();
        Zombie zombie = new Zombie(level);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        zombie.m_21153_(100.0F);
        zombie.m_6034_(0.5, -59.0, 4.5);
        level.m_7967_(zombie);

        // Both wingman hits must land, and the second must lower health below the first, so the
        // frames from the first hit do not block it. An arrow attributed to the wingman must land
        // as well.
        assertTrue(zombie.m_6469_(zombie.m_269291_().m_269333_(wingman), 2.0F));
        float afterFirst = zombie.m_21223_();
        assertTrue(zombie.m_6469_(zombie.m_269291_().m_269333_(wingman), 2.0F));
        assertTrue(zombie.m_21223_() < afterFirst);
        Arrow arrow = new Arrow(level, wingman);
        assertTrue(zombie.m_6469_(zombie.m_269291_().m_269418_(arrow, wingman), 2.0F));

        // From anyone else the same hit inside the frames is ignored.
        assertFalse(zombie.m_6469_(zombie.m_269291_().m_269333_(new Zombie(level)), 2.0F));
    }
}
