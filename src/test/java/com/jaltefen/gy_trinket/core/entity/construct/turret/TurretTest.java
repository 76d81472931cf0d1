/*
 * Runs turret constructs in a live game. It covers building from a held module, picking targets,
 * 64-shot bursts and reloads with the war-machine missile pair, placed turrets wearing down while
 * portable ones do not, missile blasts, counter-artillery against projectiles, portable turret
 * packs, point defense and its shield field, saving on logout, and who turrets may target. Each
 * test starts with the player at the origin. cleanUp empties every slot, ticks once, discards
 * every entity but players and refills the player's health. Tests that change config lists save
 * them first and put them back in finally.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.attribute.AttributeManager;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.HostileTargetManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneBullet;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.items.ModItems;
import com.jaltefen.gy_trinket.items.PortableTurretPackItem;
import com.jaltefen.gy_trinket.network.packet.ShieldDecalsMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;
import standin.Recipes;

class TurretTest {

    /**
     * The turret module's instance key, used both in the build storage key and as each turret's
     * instance key.
     */
    private static final String KEY = "valtenex:turret_module";

    private final Launcher game = GameTest.game();
    private final ServerPlayer player = game.player();
    private final ServerLevel level = game.server().m_129783_();

    @BeforeEach
    void standAtTheOrigin() {
        player.m_7678_(0.5, -59.0, 0.5, 0.0F, 0.0F);
    }

    @AfterEach
    void cleanUp() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.m_8061_(slot, ItemStack.f_41583_);
        }
        game.tickServer();
        for (Entity e : level.entities()) {
            if (!(e instanceof Player)) {
                e.m_146870_();
            }
        }
        player.m_21153_(player.m_21233_());
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            game.tickServer();
        }
    }

    private List<TurretConstructEntity> turrets() {
        // Searches a box grown by 64 around the player, wide enough for every turret these tests
        // place.
        return level.m_45976_(TurretConstructEntity.class, player.m_20191_().m_82400_(64.0));
    }

    /** A placed turret of the player's, spawned as a finished build spawns it (1.2 ahead, 1 up). */
    private TurretConstructEntity placedTurret() {
        // Spawning through TurretConstruct registers the turret with its owner as a finished build
        // would. It starts at 30 health, which the wear-down test relies on.
        TurretConstruct construct = new TurretConstruct("turret", player, 30.0, KEY);
        construct.spawn();
        return (TurretConstructEntity) level.m_8791_(construct.getEntityUUID());
    }

    private Zombie zombie(double x, double z, double health) {
        Zombie zombie = new Zombie(level);
        // The given health becomes both max and current health.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
        zombie.m_21153_((float) health);
        zombie.m_6034_(x, -59.0, z);
        level.m_7967_(zombie);
        return zombie;
    }

    /** A fireball of the shooter's falling onto the ground at (40.5, 0.5). */
    private LargeFireball fireball(Zombie shooter) {
        LargeFireball fireball = new LargeFireball(EntityType.FIREBALL, level);
        fireball.m_5602_(shooter);
        fireball.m_6034_(40.5, -58.8, 0.5);
        // Falling at 0.5 a tick from y -58.8, it passes the ground top at y -59 within one tick,
        // which the single ticks in the counter-artillery test rely on.
        fireball.m_20334_(0.0, -0.5, 0.0);
        level.m_7967_(fireball);
        return fireball;
    }

    /**
     * Returns only bullets not seen before and adds them to seen, so repeated calls count each
     * bullet once.
     */
    private Set<UUID> newBullets(Set<UUID> seen) {
        Set<UUID> fresh = new HashSet<>();
        for (Entity e : level.entities()) {
            if (e instanceof DroneBullet && seen.add(e.m_20148_())) {
                fresh.add(e.m_20148_());
            }
        }
        return fresh;
    }

    @Test
    void aHeldTurretModuleBuildsATurretInFrontOfThePlayerAfterTheBuildTime() {
        // The build takes 600 ticks: after 1 + 598 there is no turret yet, and the 600th tick
        // spawns it.
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_MODULE.get()));
        tick(1);
        assertTrue(ConstructManager.getInstance().isBuildingStorage(player, ConstructManager.storageKey("turret", KEY)));
        tick(598);
        assertTrue(turrets().isEmpty());
        tick(1);
        List<TurretConstructEntity> built = turrets();
        assertEquals(1, built.size());
        TurretConstructEntity turret = built.get(0);
        // Spawned 1.2 ahead along +z and 1 up from the player at (0.5, -59, 0.5), so at (0.5, -58,
        // 1.7).
        assertTrue(turret.m_20182_().m_82554_(new Vec3(0.5, -58.0, 1.7)) < 1.0E-9);
        assertEquals(30.0F, turret.m_21223_());
        assertEquals(player.m_20148_(), turret.m_21805_());
        assertTrue(ConstructManager.getInstance().getActiveConstructEntities(player.m_20148_(), "turret")
                .containsKey(turret.m_20148_()));
    }

    @Test
    void theTurretShootsTheNearestHostileUntilItDies() {
        TurretConstructEntity turret = placedTurret();
        // near is 8 blocks out along z and far is 14, so the nearest-target rule picks near first.
        Zombie near = zombie(0.5, 8.5, 20.0);
        Zombie far = zombie(0.5, 14.5, 20.0);
        tick(40);
        assertTrue(near.m_21223_() < 20.0F);
        assertEquals(20.0F, far.m_21223_());
        // Keeps ticking until near dies, capped at 600 ticks so a miss fails instead of hanging.
        for (int i = 0; i < 600 && near.m_6084_(); i++) {
            tick(1);
        }
        assertFalse(near.m_6084_());
        // Only after near dies does far take damage.
        tick(40);
        assertTrue(far.m_21223_() < 20.0F);
        // The owner is never hit and the turret survives.
        assertEquals(player.m_21233_(), player.m_21223_());
        assertTrue(turret.m_6084_());
    }

    @Test
    void theOwnersAttackDamageBonusRaisesTheTurretsAttackDamage() {
        TurretConstructEntity turret = placedTurret();
        // A 0.5 bonus means 1.5 times the base attack damage.
        AttributeManager.setDynamicAttribute(player.m_20148_(), "test", "construct_turret_attack_damage_percent", 0.5);
        try {
            // The bonus applies only once the construct's attributes are refreshed.
            turret.refreshConstructAttributes();
            assertEquals(turret.getBaseAttackDamage() * 1.5, turret.m_21133_(Attributes.f_22281_), 1.0E-9);
        } finally {
            AttributeManager.removeDynamicAttribute(player.m_20148_(), "test", "construct_turret_attack_damage_percent");
        }
    }

    @Test
    void aBurstOf64ShotsIsFollowedBy30ReloadTicksAndAWarMachineFiresAMissilePairThen() {
        TurretConstructEntity turret = placedTurret();
        // The war-machine variant is what adds the missile pair after a burst.
        turret.setVariantFlags(TurretConstructEntity.VARIANT_WAR_MACHINE);
        // 1000 health keeps the target alive through the whole burst and reload.
        zombie(0.5, 8.5, 1000.0);
        Set<UUID> seen = new HashSet<>();
        int shots = 0;
        // Counts new bullets each tick until reloading starts, capped at 400 ticks.
        for (int i = 0; i < 400 && !turret.isReloading(); i++) {
            tick(1);
            shots += newBullets(seen).size();
        }
        assertEquals(64, shots);
        int reloadTicks = 0;
        Set<UUID> missiles = new HashSet<>();
        while (turret.isReloading()) {
            tick(1);
            reloadTicks++;
            // No bullet is fired on any reload tick.
            assertTrue(newBullets(seen).isEmpty());
            // Missiles are collected by id, so a missile seen on many ticks counts once.
            level.entities().stream().filter(e -> e instanceof TurretMissileEntity).forEach(e -> missiles.add(e.m_20148_()));
        }
        assertEquals(30, reloadTicks);
        assertEquals(2, missiles.size());
        // Firing resumes within 10 ticks after the reload.
        tick(10);
        assertFalse(newBullets(seen).isEmpty());
    }

    @Test
    void aPlacedTurretDegradesAndFallsWhileAPortableOneStays() {
        TurretConstructEntity placed = placedTurret();
        TurretConstructEntity portable = new TurretConstructEntity(ModEntities.TURRET_CONSTRUCT.get(), level);
        portable.setOwnerUUID(player.m_20148_());
        portable.setInstanceKey(KEY);
        portable.setPortable(true);
        portable.m_6034_(4.5, -57.0, 4.5);
        portable.refreshConstructAttributes();
        portable.m_21153_(portable.m_21233_());
        level.m_7967_(portable);
        tick(100);
        // Over 100 ticks the placed turret drops from 30 to 25 health, while the portable one
        // keeps 30.
        assertEquals(25.0F, placed.m_21223_(), 1.0E-4);
        assertEquals(30.0F, portable.m_21223_());
        tick(40);
        // After 40 more ticks the placed turret has fallen to the ground at y -59, while the
        // portable one stays at y -57.
        assertEquals(-59.0, placed.m_20186_(), 1.0E-6);
        assertEquals(-57.0, portable.m_20186_());
    }

    @Test
    void aMissileBlastHurtsTheHostilesInItsRadiusOnly() {
        TurretConstructEntity turret = placedTurret();
        Zombie hit = zombie(0.5, 6.5, 20.0);
        Zombie spared = zombie(0.5, 10.0, 20.0);
        // The missile targets hit. The assertions expect hit, at z 6.5, to lose at least 5, and
        // spared, 3.5 farther at z 10, to lose nothing.
        TurretMissileEntity missile = new TurretMissileEntity(level, turret, hit, 6.0F, 2.2);
        missile.m_6034_(0.5, -57.0, 2.0);
        missile.initLaunchDirection(new Vec3(0.0, 0.0, 1.0));
        level.m_7967_(missile);
        // Waits until the missile is removed, capped at 100 ticks.
        for (int i = 0; i < 100 && !missile.m_213877_(); i++) {
            tick(1);
        }
        assertTrue(missile.m_213877_());
        assertTrue(hit.m_21223_() <= 20.0F - 5.0F);
        assertEquals(20.0F, spared.m_21223_());
        // The blast does not hurt the owner.
        assertEquals(player.m_21233_(), player.m_21223_());
    }

    @Test
    void counterArtilleryTurretsShootDownAndWearDownEnemyProjectiles() {
        List<? extends String> items = Config.TURRET_COUNTER_ARTILLERY_MODULE_ITEMS.get();
        // The listed id makes the head stack below a counter-artillery module; the original list
        // is put back in finally.
        Config.TURRET_COUNTER_ARTILLERY_MODULE_ITEMS.set(List.of("minecraft:fire_charge"));
        try {
            player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42613_));
            // One tick lets the manager see the newly equipped module.
            tick(1);
            assertTrue(TurretCounterArtilleryManager.hasCounterArtillery(player.m_20148_()));
            TurretConstructEntity turret = placedTurret();
            tick(30);
            Zombie shooter = zombie(0.5, 16.5, 20.0);
            Arrow arrow = new Arrow(level, shooter);
            arrow.m_20242_(true);
            arrow.m_6034_(0.5, -58.0, 15.0);
            arrow.m_6686_(0.0, 0.0, -1.0, 0.5F, 0.0F);
            level.m_7967_(arrow);
            // The arrow starts at z 15 and heads toward the player along -z; the loop waits up to
            // 40 ticks for it to be shot down.
            for (int i = 0; i < 40 && !arrow.m_213877_(); i++) {
                tick(1);
            }
            assertTrue(arrow.m_213877_());
            // The arrow was removed before it reached the player.
            assertEquals(player.m_21233_(), player.m_21223_());

            // A stronger arrow is only worn down: its damage scales by what is left.
            Arrow strong = new Arrow(level, shooter);
            strong.m_36781_(10.0);
            strong.m_6034_(0.5, -58.0, 10.0);
            strong.m_20334_(0.0, 0.0, -1.0);
            level.m_7967_(strong);
            DroneBullet bullet = new DroneBullet(level, turret, 1.0F);
            // Called directly with a bullet path from z 9 to z 11 that crosses the strong arrow at
            // z 10.
            assertTrue(TurretCounterArtilleryManager.tryInterceptOnBulletPath(bullet, new Vec3(0.5, -57.6, 9.0),
                    new Vec3(0.5, -57.6, 11.0)));
            assertTrue(bullet.m_213877_());
            assertFalse(strong.m_213877_());
            // The 1-damage bullet only wears the arrow down, and the arrow's damage drops to 10 *
            // 7 / 10 = 7.
            assertEquals(10.0 * 7.0 / 10.0, strong.m_36789_(), 1.0E-4);

            // A fireball worn down to at most 1% hits the ground without exploding; a fresh one explodes.
            BlockPos ground = new BlockPos(40, -60, 0);
            Zombie near = zombie(40.5, 1.5, 20.0);
            LargeFireball worn = fireball(shooter);
            // A 1.99 bullet path crossing the fireball's column at y -58.3 wears it down to at
            // most 1 percent without removing it yet.
            assertTrue(TurretCounterArtilleryManager.tryInterceptOnBulletPath(new DroneBullet(level, turret, 1.99F),
                    new Vec3(40.5, -58.3, -1.0), new Vec3(40.5, -58.3, 2.0)));
            assertFalse(worn.m_213877_());
            tick(1);
            assertTrue(worn.m_213877_());
            // The worn fireball leaves the ground block and the nearby zombie untouched; the fresh
            // fireball below changes both.
            assertFalse(level.m_8055_(ground).m_60795_());
            assertEquals(20.0F, near.m_21223_());
            fireball(shooter);
            tick(1);
            assertTrue(level.m_8055_(ground).m_60795_());
            assertTrue(near.m_21223_() < 20.0F);
            // Puts a block back at the ground position after the explosion, so later tests find
            // the floor whole.
            level.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        } finally {
            Config.TURRET_COUNTER_ARTILLERY_MODULE_ITEMS.set(items);
        }
    }

    @Test
    void aPackDeploysAPortableTurretThatOnlyItsOwnerPacksUpWithItsHealth() {
        ItemStack pack = new ItemStack(ModItems.PORTABLE_TURRET_PACK.get());
        // The pack stores 12 of 30 health, and the deployed turret starts with it.
        PortableTurretPackItem.setHealthData(pack, 12.0F, 30.0F);
        player.m_21008_(InteractionHand.MAIN_HAND, pack);
        BlockPos ground = new BlockPos(0, -60, 3);
        // Using the pack on the top face of the block at (0, -60, 3) places the turret just above
        // it, at (0.5, -58.98, 3.5).
        pack.m_41720_().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, pack,
                new BlockHitResult(new Vec3(0.5, -59.0, 3.5), Direction.UP, ground, false)));
        TurretConstructEntity turret = turrets().get(0);
        assertTrue(turret.isPortable());
        assertTrue(turret.m_20182_().m_82554_(new Vec3(0.5, -58.98, 3.5)) < 1.0E-9);
        assertEquals(12.0F, turret.m_21223_());
        // Deploying turns the held pack into an empty pack.
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.EMPTY_PORTABLE_TURRET_PACK.get()));

        ServerPlayer stranger = new ServerPlayer(level, "Stranger");
        stranger.m_7678_(0.5, -59.0, 0.5, 0.0F, 20.0F);
        level.m_7967_(stranger);
        ItemStack strangersPack = new ItemStack(ModItems.EMPTY_PORTABLE_TURRET_PACK.get());
        stranger.m_21008_(InteractionHand.MAIN_HAND, strangersPack);
        // Another player's empty pack gets the not_owner message, and the turret stays in the
        // world.
        strangersPack.m_41720_().m_7203_(level, stranger, InteractionHand.MAIN_HAND);
        assertEquals("message.valtenex.portable_turret.not_owner", last(stranger.actionBarMessages()).getKey());
        assertTrue(turret.m_6084_());
        stranger.m_146870_();

        player.m_146926_(20.0F);
        ItemStack empty = player.m_21120_(InteractionHand.MAIN_HAND);
        // The owner's empty pack removes the turret and becomes a full pack that keeps its 12
        // health.
        empty.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(turret.m_213877_());
        ItemStack packed = player.m_21120_(InteractionHand.MAIN_HAND);
        assertTrue(packed.m_150930_(ModItems.PORTABLE_TURRET_PACK.get()));
        assertEquals(12.0F, PortableTurretPackItem.getStoredHealth(packed));
        assertEquals("message.valtenex.portable_turret.retrieved", last(player.actionBarMessages()).getKey());
    }

    @Test
    void aPointDefenseTurretHealsItsOwnerAndAddsShieldOnlyWithinItsRadius() {
        // Point defense with the worn shield item registered as a reflect type.
        withPointDefense("reflect", turret -> {
            UUID uuid = player.m_20148_();
            tick(1);
            assertTrue(turret.hasPointDefense());
            player.m_21153_(10.0F);
            ShieldManager.setCurrentShield(uuid, 5.0);
            // Every 10 ticks: 0.6 health and 0.6 shield a second, for half a second.
            tick(10);
            // Half a second at 0.6 a second adds 0.3: health goes from 10 to 10.3 and shield from
            // 5 to 5.3.
            assertEquals(10.3F, player.m_21223_(), 1.0E-4);
            assertEquals(5.3, ShieldManager.getCurrentShield(uuid), 1.0E-9);

            // At z 8 the player is 6.3 from the turret at z 1.7, outside its radius, so nothing
            // more is added.
            player.m_6034_(0.5, -59.0, 8.0);
            tick(10);
            assertEquals(10.3F, player.m_21223_(), 1.0E-4);
            assertEquals(5.3, ShieldManager.getCurrentShield(uuid), 1.0E-9);
        });
    }

    @Test
    void aPointDefenseTurretUnderItsOwnersShieldHasAWiderFieldAndCostsThePoolLess() {
        withPointDefense("aura", turret -> {
            UUID uuid = player.m_20148_();
            // The turret part is also a shield transfer item by the test data pack.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SHIELD_RECEIVER.get()));
            player.m_36157_(turret, InteractionHand.MAIN_HAND);
            // Takes the packet count before the tick, so only packets from this tick are searched.
            int packets = player.receivedPackets().size();
            tick(1);
            ShieldDecalsMessage decals = player.receivedPackets().subList(packets, player.receivedPackets().size())
                    .stream().filter(ShieldDecalsMessage.class::isInstance).map(ShieldDecalsMessage.class::cast)
                    .filter(m -> m.anchorId() == turret.m_19879_()).findFirst().orElseThrow();
            // Under the owner's shield, the field radius grows from 3.5 to 3.5 * 1.3 = 4.55.
            assertEquals(3.5F * 1.3F, decals.visuals().get(0).radius(), 1.0E-4);

            ShieldManager.setCurrentShield(uuid, 20.0);
            float health = turret.m_21223_();
            // The turret's health does not change, and the 13-point hit drains only 10 from the
            // pool: 20 down to 10.
            turret.m_6469_(turret.m_269291_().m_269264_(), 13.0F);
            assertEquals(health, turret.m_21223_());
            assertEquals(10.0, ShieldManager.getCurrentShield(uuid), 1.0E-6);
        });
    }

    /** A placed turret made point-defense by the turret part in the offhand, and a fire charge worn as a shield. */
    private void withPointDefense(String shieldType, Consumer<TurretConstructEntity> body) {
        // Both config lists are saved here and restored in finally, whatever the body does.
        List<? extends String> modules = Config.TURRET_POINT_DEFENSE_MODULE_ITEMS.get();
        List<? extends String> shields = Config.ITEM_SHIELD_TYPES.get();
        Config.TURRET_POINT_DEFENSE_MODULE_ITEMS.set(List.of("valtenex:turret_part"));
        Config.ITEM_SHIELD_TYPES.set(List.of("minecraft:fire_charge=" + shieldType));
        try {
            TurretConstructEntity turret = placedTurret();
            // The offhand part makes the turret point defense under the configured list, and the
            // head item counts as a shield.
            player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_PART.get()));
            player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42613_));
            body.accept(turret);
        } finally {
            Config.TURRET_POINT_DEFENSE_MODULE_ITEMS.set(modules);
            Config.ITEM_SHIELD_TYPES.set(shields);
        }
    }

    @Test
    void aPackShowsItsStoredHealthInItsBarAndTooltipOnlyWhenDamaged() {
        ItemStack pack = new ItemStack(ModItems.PORTABLE_TURRET_PACK.get());
        Item item = pack.m_41720_();
        List<Component> tooltip = new ArrayList<>();
        // An undamaged pack shows no bar and the full-health tooltip line.
        item.m_7373_(pack, level, tooltip, () -> false);
        assertFalse(item.m_142522_(pack));
        assertEquals("tooltip.valtenex.portable_turret_pack.health_full", tooltip.get(0).getKey());

        PortableTurretPackItem.setHealthData(pack, 12.0F, 30.0F);
        tooltip.clear();
        item.m_7373_(pack, level, tooltip, () -> false);
        assertTrue(item.m_142522_(pack));
        // 12 of 30 stored health gives a bar width of 5, plus a health line with both values and a
        // repair hint.
        assertEquals(5, item.m_142158_(pack));
        assertEquals("tooltip.valtenex.portable_turret_pack.health", tooltip.get(0).getKey());
        assertEquals(List.of("12.0", "30.0"), tooltip.get(0).getArgs());
        assertEquals("tooltip.valtenex.portable_turret_pack.repair_hint", tooltip.get(1).getKey());
    }

    @Test
    void aDamagedPackCraftedWithATurretPartComesOutRepaired() {
        ItemStack damaged = new ItemStack(ModItems.PORTABLE_TURRET_PACK.get());
        PortableTurretPackItem.setHealthData(damaged, 5.0F, 30.0F);
        // A 3 by 3 crafting grid built with no menu behind it.
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        grid.m_6836_(0, damaged);
        grid.m_6836_(4, new ItemStack(ModItems.TURRET_PART.get()));
        // A damaged pack in slot 0 and a turret part in slot 4 craft a repaired pack.
        ItemStack result = Recipes.craft(grid, level);
        assertTrue(result.m_150930_(ModItems.PORTABLE_TURRET_PACK.get()));
        assertFalse(PortableTurretPackItem.isTurretDamaged(result));

        // An extra item in slot 8 means no recipe matches, so the result is empty.
        grid.m_6836_(8, new ItemStack(Items.f_42613_));
        assertTrue(Recipes.craft(grid, level).m_41619_());
        grid.m_6836_(8, ItemStack.f_41583_);
        // An undamaged pack with a part also gives an empty result.
        grid.m_6836_(0, new ItemStack(ModItems.PORTABLE_TURRET_PACK.get()));
        assertTrue(Recipes.craft(grid, level).m_41619_());
    }

    @Test
    void aBuiltTurretIsSavedWhenItsOwnerLeavesAndRestoredWhenHeReturns() {
        player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.TURRET_MODULE.get()));
        // 600 ticks with the module in the offhand finish the build.
        tick(600);
        TurretConstructEntity turret = turrets().get(0);
        tick(30);
        turret.m_21153_(15.0F);
        Vec3 at = turret.m_20182_();
        // Posting the logout event removes the turret, and the login event brings it back at the
        // same spot.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertTrue(turret.m_213877_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        List<TurretConstructEntity> restored = turrets();
        assertEquals(1, restored.size());
        TurretConstructEntity back = restored.get(0);
        assertTrue(back.m_20182_().m_82554_(at) < 1.0E-9);
        // Health 15 of max 30 comes back as the same ratio of 0.5.
        assertEquals(0.5F, back.m_21223_() / back.m_21233_(), 1.0E-4);
        assertEquals(KEY, back.getInstanceKey());
        assertTrue(ConstructManager.getInstance().getActiveConstructEntities(player.m_20148_(), "turret")
                .containsKey(back.m_20148_()));
    }

    @Test
    void turretsNeverTargetPlayersOrTheirOwnersConstructs() {
        TurretConstructEntity turret = placedTurret();
        // A second turret of the same owner at z 6.5, right in front of the first one.
        TurretConstructEntity own = placedTurret();
        own.m_6034_(0.5, -59.0, 6.5);
        ServerPlayer stranger = new ServerPlayer(level, "Stranger");
        stranger.m_6034_(2.5, -59.0, 8.5);
        level.m_7967_(stranger);
        Set<UUID> seen = new HashSet<>();
        tick(40);
        // In 40 ticks no bullet is fired, neither at the stranger player nor at the owner's other
        // turret.
        assertTrue(newBullets(seen).isEmpty());
        assertEquals(stranger.m_21233_(), stranger.m_21223_());
        stranger.m_146870_();

        assertFalse(HostileTargetManager.shouldAttackPlayer(stranger, player));
        assertFalse(HostileTargetManager.shouldAttackPlayer(own, player));
        // After this call, the same check on the owner's turret turns true, as it is for a zombie.
        own.m_6710_(player);
        assertTrue(HostileTargetManager.shouldAttackPlayer(own, player));
        assertTrue(HostileTargetManager.shouldAttackPlayer(zombie(9.5, 9.5, 20.0), player));
        assertTrue(turret.m_6084_());
    }

    private static Component last(List<Component> messages) {
        return messages.get(messages.size() - 1);
    }
}
