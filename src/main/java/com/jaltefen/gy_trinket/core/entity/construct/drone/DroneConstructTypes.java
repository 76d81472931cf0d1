/*
 * Registers two construct types with ConstructManager: drones, where each equipped drone module
 * item is its own build slot and its own stat source, and the single wingman. The tick hook
 * compares the drone modules a player has equipped now with those of the last tick. It cancels
 * builds and removes drones for modules that are gone, and starts a build for each module without
 * a running one. The builds and saved-data restorers build DroneConstructEntity or
 * WingmanConstructEntity instances, carrying the module id as the instance key so that stats and
 * storage stay tied to that item.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.jaltefen.gy_trinket.core.TickScheduler;
import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructBuilder;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructCategory;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructType;
import com.jaltefen.gy_trinket.core.entity.construct.IConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.IEntityRestorer;
import com.jaltefen.gy_trinket.core.entity.construct.wingman.WingmanConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.wingman.WingmanConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.wingman.WingmanConstructEntity;
import com.jaltefen.gy_trinket.core.shield.DisableSystem;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 无人机类构造体类型 —— "drone" (每件无人机模块一个建造槽, 数值取自 DroneInstanceParams) 与 "wingman" (僚机).
 */
public final class DroneConstructTypes {

    /**
     * Used as the type id, the type's tag, and the prefix of each per-item storage key.
     */
    public static final String DRONE = "drone";
    public static final String WINGMAN = "wingman";

    /**
     * Wingman build time in ticks, which is 10 seconds at 20 ticks per second.
     */
    private static final int WINGMAN_BUILD_TIME = 200;
    private static final double WINGMAN_MAX_HEALTH = 20.0D;

    /** Per player, the drone module item ids seen on the last tick; each id is one build slot. */
    private static final Map<UUID, Set<String>> PLAYER_DRONE_ITEMS = new ConcurrentHashMap<>();

    private DroneConstructTypes() {
    }

    /**
     * Must run before tickBuilds has any effect, since tickBuilds returns early while the drone
     * type is unregistered.
     */
    public static void register() {
        ConstructManager manager = ConstructManager.getInstance();
        // With no server the lookups give each key's fallback, which is the type's default.
        manager.registerConstructType(ConstructType.builder(DRONE)
                .name("无人机")
                .categories(ConstructCategory.createOtherCategories(ConstructCategory.Tier.ADVANCED))
                .tags(Set.of(DRONE))
                .buildTime(DroneInstanceParams.getBuildTime(null, ""))
                .maxHealth(DroneInstanceParams.resolve(null, "", DroneInstanceParams.KEY_BASE_HEALTH))
                .maxCount(DroneInstanceParams.getBaseCount(null, ""))
                .constructFactory((player, type) -> new DroneConstruct(player, type.getMaxHealth(), null))
                .entityRestorer(DroneConstructTypes::restoreDrone)
                .build());
        // A player can build drones only while at least one usable drone module is equipped.
        manager.registerBuildConditionChecker(DRONE, player -> !droneModuleItems(player).isEmpty());
        // Each module's slot size comes from that item's own base count in the definitions.
        manager.registerInstanceBaseCountProvider(DRONE, (player, instanceKey) ->
                DroneInstanceParams.getBaseCount(ServerLifecycleHooks.getCurrentServer(), instanceKey));

        // The wingman uses fixed build time and health and is limited to one.
        manager.registerConstructType(ConstructType.builder(WINGMAN)
                .name("僚机")
                .categories(ConstructCategory.createOtherCategories(ConstructCategory.Tier.ADVANCED))
                .tags(Set.of(WINGMAN))
                .buildTime(WINGMAN_BUILD_TIME)
                .maxHealth(WINGMAN_MAX_HEALTH)
                .maxCount(1)
                .constructFactory((player, type) -> new WingmanConstruct(WINGMAN, player, type.getMaxHealth()))
                .entityRestorer(DroneConstructTypes::restoreWingman)
                .build());

        // Beams fired by drones keep hitting for their lifetime, one check per server tick.
        TickScheduler.register("drone_beam", 1, DroneBeamManager::tick);
    }

    /** Equipped, enabled items in the "drone_module_items" mechanic set, by item id. */
    public static Set<String> droneModuleItems(Player player) {
        // Item ids go into a set, so two copies of the same module count as a single slot.
        Set<String> items = new HashSet<>();
        UUID playerUUID = player.m_20148_();
        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            // Empty stacks and stacks the disable system has switched off are skipped.
            if (stack.m_41619_() || DisableSystem.isItemDisabled(playerUUID, stack)) {
                continue;
            }
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // A stack counts only if the item's effective special mechanic sets include the drone
            // module set.
            if (id != null && DefsManager.getEffectiveSpecialMechanicSets(id.toString())
                    .contains(DroneInstanceParams.MECHANIC_SET)) {
                items.add(id.toString());
            }
        }
        return items;
    }

    /**
     * Called each server tick: every drone module the player holds keeps a build running in its own
     * slot until the slot has its base count; a module taken off loses its build and its drones.
     */
    public static void tickBuilds(ServerPlayer player) {
        ConstructManager manager = ConstructManager.getInstance();
        // Returns early until register has added the drone type.
        ConstructType type = manager.getConstructType(DRONE);
        if (type == null) {
            return;
        }
        Set<String> items = droneModuleItems(player);
        // put stores this tick's set and returns the previous one; on a player's first tick it is
        // null, so nothing is cancelled.
        Set<String> previous = PLAYER_DRONE_ITEMS.put(player.m_20148_(), items);
        if (previous != null) {
            for (String oldItem : previous) {
                if (!items.contains(oldItem)) {
                    String storageKey = ConstructManager.storageKey(DRONE, oldItem);
                    // The build is cancelled before the constructs are removed, so the slot of a
                    // removed module neither keeps building nor keeps drones.
                    manager.cancelBuildingStorage(player, storageKey);
                    manager.removeConstructsByInstance(player, DRONE, oldItem);
                }
            }
        }
        for (String item : items) {
            String storageKey = ConstructManager.storageKey(DRONE, item);
            // A build is started only where none is running, so calling this every tick does not
            // restart progress.
            if (!manager.isBuildingStorage(player, storageKey)) {
                manager.startBuildingStorage(player, new DroneInstanceBuilder(player, type, item), storageKey);
            }
        }
    }

    /** One drone module's build; the build time and health come from that item's definitions. */
    private static final class DroneInstanceBuilder extends ConstructBuilder {
        private final String instanceKey;

        /**
         * instanceKey is the module item id that picks this build's definitions.
         */
        DroneInstanceBuilder(Player player, ConstructType type, String instanceKey) {
            super(player, type);
            this.instanceKey = instanceKey;
        }

        @Override
        protected int getEffectiveBuildTime() {
            // Read from the current server's definitions each time it is asked for, not fixed at
            // creation.
            return DroneInstanceParams.getBuildTime(ServerLifecycleHooks.getCurrentServer(), instanceKey);
        }

        @Override
        protected IConstruct createConstruct() {
            // Health is taken from the item's definitions at the moment the drone is created, not
            // from the type's default.
            double maxHealth = DroneInstanceParams.resolve(ServerLifecycleHooks.getCurrentServer(), instanceKey,
                    DroneInstanceParams.KEY_BASE_HEALTH);
            return new DroneConstruct(getPlayer(), maxHealth, instanceKey);
        }
    }

    /** A drone: spawns 2 blocks above its owner. */
    private static final class DroneConstruct extends AbstractConstruct {
        @Nullable
        private final String instanceKey;

        /**
         * A null instanceKey comes from the type's generic factory and means a drone with no
         * module slot.
         */
        DroneConstruct(LivingEntity owner, double maxHealth, @Nullable String instanceKey) {
            super(DRONE, owner, maxHealth);
            this.instanceKey = instanceKey;
        }

        @Override
        protected void spawnEntity() {
            Level level = owner.m_9236_();
            // Only the server spawns the entity.
            if (level.f_46443_) {
                return;
            }
            DroneConstructEntity drone = new DroneConstructEntity(level, owner.m_20148_(), instanceKey, getCurrentTags());
            Vec3 spawnPos = owner.m_20182_().m_82520_(0.0D, 2.0D, 0.0D);
            drone.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            // Attributes are refreshed before health is set, so the drone starts at the refreshed
            // maximum rather than the base one.
            drone.refreshConstructAttributes();
            drone.m_21153_(drone.m_21233_());
            level.m_7967_(drone);
            // The entity UUID is recorded and registered with the manager after the entity is
            // added to the level.
            this.entityUUID = drone.m_20148_();
            ConstructManager.getInstance().registerConstructEntity(owner.m_20148_(), constructId, drone);
        }

        @Override
        public ConstructData createData(UUID entityUUID) {
            // The instance key is stored in the saved data so that restoreDrone can rebuild the
            // drone against its module.
            ConstructData data = new ConstructData(constructId, entityUUID, maxHealth);
            data.setInstanceKey(instanceKey);
            return data;
        }
    }

    @Nullable
    private static Entity restoreDrone(ServerPlayer player, ConstructData data, ServerLevel level) {
        // Drones belong to a module item; one saved without it has no slot to return to.
        if (data.getInstanceKey() == null) {
            return null;
        }
        ConstructType type = ConstructManager.getInstance().getConstructType(DRONE);
        // Restored drones take the type's tags, or none if the type is missing, rather than any
        // saved variant tags.
        return IEntityRestorer.place(new DroneConstructEntity(level, player.m_20148_(), data.getInstanceKey(),
                type == null ? Set.of() : type.getTags()), player, data, level, 2.0D);
    }

    @Nullable
    private static Entity restoreWingman(ServerPlayer player, ConstructData data, ServerLevel level) {
        // Only wingman data carries what a wingman needs, so any other data restores nothing.
        if (!(data instanceof WingmanConstructData)) {
            return null;
        }
        return IEntityRestorer.place(new WingmanConstructEntity(level, player.m_20148_(),
                new WingmanConstruct(WINGMAN, player, data.getMaxHealth(), data.getInstanceKey())), player, data, level, 2.0D);
    }
}
