/*
 * Singleton that holds all construct state on the server, keyed by player UUID. Types, build
 * conditions and per-instance count providers are registered up front; startBuildingStorage queues
 * one builder per storage slot, and onServerTick advances the builds, spawns finished constructs
 * and records them. Saved records and live entities are kept in separate maps: counts and limits
 * use the records, while save refreshes records from live entities and writes one NBT file per
 * player. Login loads and restores records, logout and server stop save and remove everything, and
 * markCleanupDirty schedules a pruning pass for the next tick.
 */
package com.jaltefen.gy_trinket.core.entity.construct;

import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneConstructTypes;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretManager;
import com.jaltefen.gy_trinket.core.entity.construct.wingman.WingmanConstructData;
import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;
import com.jaltefen.gy_trinket.valtenex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntBiFunction;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 构造体管理器 —— 构造体类型; 每个存储槽 (类型 + 实例键) 一个建造, 到建造时间后生成;
 * 每个玩家已登记的活跃实体与保存的构造体数据 (world/valtenex/constructs/&lt;uuid&gt;.dat);
 * 清理; 玩家登入时经 IEntityRestorer 恢复, 登出与停服时保存.
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class ConstructManager {

    /**
     * Single shared instance that all the static event handlers work on.
     */
    private static final ConstructManager INSTANCE = new ConstructManager();

    /** How each type's saved records are read back; other types use the common record. */
    private static final Map<String, Function<CompoundTag, ConstructData>> DATA_LOADERS =
            Map.of("turret", TurretConstructData::loadFromNBT, "wingman", WingmanConstructData::loadFromNBT);

    /**
     * Insertion-ordered and not thread-safe, so it is only touched inside the synchronized type
     * methods.
     */
    private final Map<String, ConstructType> types = new LinkedHashMap<>();
    private final Map<String, Predicate<Player>> buildConditions = new ConcurrentHashMap<>();
    private final Map<String, ToIntBiFunction<Player, String>> baseCountProviders = new ConcurrentHashMap<>();
    /** player -> storage key -> running build */
    private final Map<UUID, Map<String, ConstructBuilder>> builds = new ConcurrentHashMap<>();
    /** player -> storage key -> saved records, one per built construct */
    private final Map<UUID, Map<String, List<ConstructData>>> saved = new ConcurrentHashMap<>();
    /** player -> type -> entity UUID -> live entity */
    private final Map<UUID, Map<String, Map<UUID, Entity>>> active = new ConcurrentHashMap<>();
    /**
     * Owners whose constructs get a cleanup pass on the next END server tick; each mark is used up
     * once.
     */
    private final Set<UUID> cleanupDirty = ConcurrentHashMap.newKeySet();

    private ConstructManager() {
    }

    public static ConstructManager getInstance() {
        return INSTANCE;
    }

    /* ---------- types and rules ---------- */

    public synchronized void registerConstructType(ConstructType type) {
        // A later type with the same id replaces the earlier one.
        types.put(type.getId(), type);
    }

    @Nullable
    public synchronized ConstructType getConstructType(String id) {
        return types.get(id);
    }

    public synchronized Collection<String> getAllConstructTypeIds() {
        // Returns an unmodifiable snapshot, so callers can iterate it without holding the lock.
        return List.copyOf(types.keySet());
    }

    /** Builds of this type only run while the check holds for the player. */
    public void registerBuildConditionChecker(String typeId, Predicate<Player> checker) {
        buildConditions.put(typeId, checker);
    }

    /** How many constructs one instance (storage slot) of the type may have. */
    public void registerInstanceBaseCountProvider(String typeId, ToIntBiFunction<Player, String> provider) {
        baseCountProviders.put(typeId, provider);
    }

    /**
     * Slot key: storageKey("turret", null) is "turret" and storageKey("turret", "a") is
     * "turret@a". typeOf and instanceOf split at the first '@', so the split only gives back the
     * parts for type ids without '@'.
     */
    public static String storageKey(String typeId, @Nullable String instanceKey) {
        return instanceKey == null ? typeId : typeId + "@" + instanceKey;
    }

    private static String typeOf(String storageKey) {
        int at = storageKey.indexOf('@');
        return at < 0 ? storageKey : storageKey.substring(0, at);
    }

    @Nullable
    private static String instanceOf(String storageKey) {
        int at = storageKey.indexOf('@');
        return at < 0 ? null : storageKey.substring(at + 1);
    }

    private int limitOf(Player player, String storageKey) {
        String typeId = typeOf(storageKey);
        String instanceKey = instanceOf(storageKey);
        ToIntBiFunction<Player, String> provider = baseCountProviders.get(typeId);
        // A count provider applies only to instanced slots. Plain slots and types without a
        // provider use the type's max count, and an unknown type gives 0, which blocks building.
        // Example: a provider that returns 3 for key "a" lets slot "turret@a" hold 3 records.
        if (provider != null && instanceKey != null) {
            return provider.applyAsInt(player, instanceKey);
        }
        ConstructType type = getConstructType(typeId);
        return type == null ? 0 : type.getMaxCount();
    }

    private boolean canBuild(Player player, String typeId) {
        Predicate<Player> check = buildConditions.get(typeId);
        // With no checker registered for the type, building is allowed.
        return check == null || check.test(player);
    }

    /* ---------- builds ---------- */

    public boolean isBuildingStorage(Player player, String storageKey) {
        Map<String, ConstructBuilder> mine = builds.get(player.m_20148_());
        return mine != null && mine.containsKey(storageKey);
    }

    /** Starts the build unless the slot already builds, is full, or the player may not build the type. */
    public void startBuildingStorage(Player player, ConstructBuilder builder, String storageKey) {
        String typeId = builder.getConstructType().getId();
        // Rejections are silent. The count compared is the slot's saved records, not its live
        // entities.
        if (isBuildingStorage(player, storageKey) || !canBuild(player, typeId)
                || countIn(player.m_20148_(), storageKey) >= limitOf(player, storageKey)) {
            return;
        }
        // The per-player maps are concurrent, so tickBuilds can remove entries through the
        // iterator while looping.
        builds.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>()).put(storageKey, builder);
    }

    public void cancelBuildingStorage(Player player, String storageKey) {
        Map<String, ConstructBuilder> mine = builds.get(player.m_20148_());
        if (mine != null) {
            mine.remove(storageKey);
        }
    }

    public void cancelBuilding(Player player, String typeId) {
        Map<String, ConstructBuilder> mine = builds.get(player.m_20148_());
        if (mine != null) {
            // Removes the plain slot and every instanced slot of the type, for example "turret"
            // and "turret@a".
            mine.keySet().removeIf(key -> typeOf(key).equals(typeId));
        }
    }

    private void tickBuilds(ServerPlayer player) {
        Map<String, ConstructBuilder> mine = builds.get(player.m_20148_());
        if (mine == null) {
            return;
        }
        for (Iterator<Map.Entry<String, ConstructBuilder>> it = mine.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ConstructBuilder> e = it.next();
            String storageKey = e.getKey();
            ConstructBuilder builder = e.getValue();
            // A build whose condition no longer holds is dropped without progress and has to be
            // started again.
            if (!canBuild(player, builder.getConstructType().getId())) {
                it.remove();
                continue;
            }
            if (!builder.tick()) {
                continue;
            }
            // A finished build leaves the queue before the limit check below, so a rejected one is
            // not retried.
            it.remove();
            // A slot may have filled while building (e.g. by a restored construct).
            if (countIn(player.m_20148_(), storageKey) >= limitOf(player, storageKey)) {
                continue;
            }
            IConstruct construct = builder.createConstruct();
            construct.spawn();
            UUID entityUUID = construct.getEntityUUID();
            // A construct that spawned no entity produces no record. The file is saved after each
            // recorded build.
            if (entityUUID != null) {
                addData(player.m_20148_(), storageKey, construct.createData(entityUUID));
                save(player);
            }
        }
    }

    /* ---------- live entities and records ---------- */

    public void registerConstructEntity(UUID owner, String constructId, Entity entity) {
        // The inner maps are synchronized, insertion-ordered maps; registering the same entity
        // UUID again replaces the stored entity.
        active.computeIfAbsent(owner, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(constructId, k -> Collections.synchronizedMap(new LinkedHashMap<>()))
                .put(entity.m_20148_(), entity);
    }

    public boolean isConstructEntityRegistered(UUID owner, String typeId, UUID entityUUID) {
        Map<String, Map<UUID, Entity>> mine = active.get(owner);
        Map<UUID, Entity> ofType = mine == null ? null : mine.get(typeId);
        return ofType != null && ofType.containsKey(entityUUID);
    }

    /** Entity UUID -> live entity, for the owner's constructs of the type (a copy, never null). */
    public Map<UUID, Entity> getActiveConstructEntities(UUID owner, String typeId) {
        Map<String, Map<UUID, Entity>> mine = active.get(owner);
        Map<UUID, Entity> ofType = mine == null ? null : mine.get(typeId);
        if (ofType == null) {
            return Collections.emptyMap();
        }
        // Copying iterates the synchronized map, and that iteration needs the map's lock held so
        // no change happens mid-copy.
        synchronized (ofType) {
            return new LinkedHashMap<>(ofType);
        }
    }

    /**
     * Collects the records from every slot of the type, plain and instanced, into a new list.
     */
    public List<ConstructData> getPlayerConstructsByType(Player player, String typeId) {
        List<ConstructData> out = new ArrayList<>();
        Map<String, List<ConstructData>> mine = saved.get(player.m_20148_());
        if (mine != null) {
            mine.forEach((key, list) -> {
                if (typeOf(key).equals(typeId)) {
                    out.addAll(list);
                }
            });
        }
        return out;
    }

    private int countIn(UUID owner, String storageKey) {
        Map<String, List<ConstructData>> mine = saved.get(owner);
        List<ConstructData> list = mine == null ? null : mine.get(storageKey);
        // Counts saved records, which can include records whose entity is gone until cleanup runs.
        return list == null ? 0 : list.size();
    }

    private void addData(UUID owner, String storageKey, ConstructData data) {
        // Slot lists are plain ArrayLists held in a concurrent map.
        saved.computeIfAbsent(owner, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(storageKey, k -> new ArrayList<>()).add(data);
    }

    /** Registers an unknown live construct of an online owner if its slot has room. */
    boolean adoptConstructEntity(ServerPlayer owner, AbstractConstructEntity entity) {
        String storageKey = storageKey(entity.getConstructTypeId(), entity.getInstanceKey());
        // An entity that already has a record under this owner is re-registered even if its slot
        // is full; only new records need room.
        boolean known = findData(owner.m_20148_(), entity.m_20148_()) != null;
        if (!known && countIn(owner.m_20148_(), storageKey) >= limitOf(owner, storageKey)) {
            return false;
        }
        if (!known) {
            addData(owner.m_20148_(), storageKey, entity.createRegistrationData(owner));
        }
        // The live registration uses the type id, while the record went into the storage-key slot.
        registerConstructEntity(owner.m_20148_(), entity.getConstructTypeId(), entity);
        return true;
    }

    @Nullable
    private ConstructData findData(UUID owner, UUID entityUUID) {
        Map<String, List<ConstructData>> mine = saved.get(owner);
        if (mine != null) {
            // Linear search over every slot that returns the first record with this entity UUID.
            for (List<ConstructData> list : mine.values()) {
                for (ConstructData data : list) {
                    if (entityUUID.equals(data.getEntityUUID())) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /** A construct that died or was destroyed: no longer live, and its record is dropped. */
    public void unregisterConstructEntity(UUID owner, String typeId, UUID entityUUID) {
        Map<String, Map<UUID, Entity>> mine = active.get(owner);
        if (mine != null && mine.get(typeId) != null) {
            mine.get(typeId).remove(entityUUID);
        }
        Map<String, List<ConstructData>> records = saved.get(owner);
        if (records != null) {
            // Records are dropped from every slot of the owner, not just this type's slots, and
            // nothing is written to disk here.
            records.values().forEach(list -> list.removeIf(d -> entityUUID.equals(d.getEntityUUID())));
        }
    }

    /** Destroys the owner's constructs of one instance and drops their records. */
    public void removeConstructsByInstance(Player player, String typeId, String instanceKey) {
        removeWhere(player, key -> key.equals(storageKey(typeId, instanceKey)));
    }

    /** Destroys all the owner's constructs of the type and drops their records. */
    public void removeConstructsByType(Player player, String typeId) {
        removeWhere(player, key -> typeOf(key).equals(typeId));
    }

    private void removeWhere(Player player, Predicate<String> storageKeys) {
        UUID owner = player.m_20148_();
        Map<String, List<ConstructData>> mine = saved.get(owner);
        if (mine == null) {
            return;
        }
        // The keys are copied so that slots can be removed while looping.
        for (String key : new ArrayList<>(mine.keySet())) {
            if (!storageKeys.test(key)) {
                continue;
            }
            List<ConstructData> list = mine.remove(key);
            for (ConstructData data : list) {
                // Each live entity is removed with DISCARDED and then unregistered explicitly, so
                // its live entry goes even if that removal did not unregister it.
                Entity entity = getActiveConstructEntities(owner, typeOf(key)).get(data.getEntityUUID());
                if (entity != null && !entity.m_213877_()) {
                    entity.m_142687_(Entity.RemovalReason.DISCARDED);
                }
                unregisterConstructEntity(owner, typeOf(key), data.getEntityUUID());
            }
        }
        // Only server players get a file write; the in-memory change holds either way.
        if (player instanceof ServerPlayer sp) {
            save(sp);
        }
    }

    /** The player's constructs are checked on the next server tick. */
    public void markCleanupDirty(UUID owner) {
        cleanupDirty.add(owner);
    }

    /** Drops dead constructs and records without a live construct, and trims slots over their limit. */
    private void cleanup(ServerPlayer player) {
        UUID owner = player.m_20148_();
        Map<String, Map<UUID, Entity>> mine = active.get(owner);
        if (mine != null) {
            for (Map<UUID, Entity> ofType : mine.values()) {
                synchronized (ofType) {
                    // First pass: live entries are dropped when m_213877_ is true or m_6084_ is
                    // false.
                    ofType.values().removeIf(e -> e.m_213877_() || !e.m_6084_());
                }
            }
        }
        Map<String, List<ConstructData>> records = saved.get(owner);
        if (records == null) {
            return;
        }
        records.forEach((key, list) -> {
            Map<UUID, Entity> live = getActiveConstructEntities(owner, typeOf(key));
            // Second pass: records with no remaining live entity are dropped, then the slot is
            // trimmed from the end. Example: with limit 2, a slot of 3 records loses the last one
            // and that entity is discarded; limit 0 empties the slot.
            list.removeIf(d -> !live.containsKey(d.getEntityUUID()));
            int limit = limitOf(player, key);
            while (list.size() > limit) {
                ConstructData extra = list.remove(list.size() - 1);
                Entity entity = live.get(extra.getEntityUUID());
                if (entity != null) {
                    entity.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            }
        });
        // The file is written even when nothing changed.
        save(player);
    }

    /* ---------- save and restore ---------- */

    @Nullable
    private static File fileOf(UUID owner) {
        // Null when no server is running, in which case save and load skip the file.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        // The path is <uuid>.dat under valtenex/constructs in the directory given by
        // m_129843_(LevelResource.f_78182_).
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("valtenex").resolve("constructs");
        return dir.resolve(owner + ".dat").toFile();
    }

    /** Refreshes the records from the live constructs and writes the player's file. */
    public void save(ServerPlayer player) {
        UUID owner = player.m_20148_();
        Map<String, List<ConstructData>> records = saved.get(owner);
        if (records == null) {
            // Nothing loaded for this player (not logged in here, or already unloaded).
            return;
        }
        ListTag list = new ListTag();
        records.forEach((key, datas) -> {
            Map<UUID, Entity> live = getActiveConstructEntities(owner, typeOf(key));
            for (ConstructData data : datas) {
                // Only live construct entities for which m_6084_ holds refresh their record; all
                // other records are written as they are.
                if (live.get(data.getEntityUUID()) instanceof AbstractConstructEntity entity && entity.m_6084_()) {
                    entity.fillConstructData(data);
                }
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("storageKey", key);
                entry.m_128365_("data", data.saveToNBT());
                list.add(entry);
            }
        });
        File file = fileOf(owner);
        if (file == null) {
            return;
        }
        try {
            // Parent directories are created when needed. I/O failures are logged, not thrown.
            Files.createDirectories(file.toPath().getParent());
            CompoundTag root = new CompoundTag();
            root.m_128365_("constructs", list);
            // The whole file is rewritten from the current records each time.
            NbtIo.m_128955_(root, file);
        } catch (IOException e) {
            valtenex.LOGGER.error("Could not save constructs of " + owner, e);
        }
    }

    private void load(UUID owner) {
        // The map is built fresh and put in place even after a read error, replacing any records
        // held before; entries read before an error are kept.
        Map<String, List<ConstructData>> records = new ConcurrentHashMap<>();
        File file = fileOf(owner);
        try {
            CompoundTag root = file == null ? null : NbtIo.m_128953_(file);
            if (root != null) {
                // 10 is the NBT compound tag type, so only compound entries are read.
                ListTag list = root.m_128437_("constructs", 10);
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag entry = list.m_128728_(i);
                    CompoundTag tag = entry.m_128469_("data");
                    // The record class is chosen by constructId: turret and wingman records use
                    // their own loaders, and every other type uses the common one.
                    ConstructData data = DATA_LOADERS.getOrDefault(tag.m_128461_("constructId"),
                            ConstructData::loadFromNBT).apply(tag);
                    records.computeIfAbsent(entry.m_128461_("storageKey"), k -> new ArrayList<>()).add(data);
                }
            }
        } catch (IOException e) {
            valtenex.LOGGER.error("Could not read constructs of " + owner, e);
        }
        saved.put(owner, records);
    }

    /** Rebuilds each saved construct through its type's restorer; records that give nothing are dropped. */
    private void restore(ServerPlayer player) {
        UUID owner = player.m_20148_();
        // load runs first, so saved.get(owner) below is non-null.
        load(owner);
        // If the player is not in a ServerLevel, the records stay loaded but nothing is restored
        // or saved.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        saved.get(owner).forEach((key, list) -> list.removeIf(data -> {
            ConstructType type = getConstructType(data.getConstructId());
            IEntityRestorer restorer = type == null ? null : type.getEntityRestorer();
            // A missing type, a missing restorer or a null result removes the record. Restored
            // entities are registered under the record's type id.
            Entity entity = restorer == null ? null : restorer.restore(player, data, level);
            if (entity == null) {
                return true;
            }
            registerConstructEntity(owner, data.getConstructId(), entity);
            return false;
        }));
        // The pruned records are written back straight away.
        save(player);
    }

    /** Saves the player's constructs and takes them out of the world with the player. */
    private void unload(ServerPlayer player) {
        UUID owner = player.m_20148_();
        // Saved first, while live entities can still refresh their records.
        save(player);
        builds.remove(owner);
        cleanupDirty.remove(owner);
        // All of the owner's maps are dropped before the entities are removed, so any unregister
        // call that the removal triggers finds nothing to change.
        Map<String, Map<UUID, Entity>> mine = active.remove(owner);
        saved.remove(owner);
        if (mine != null) {
            for (Map<UUID, Entity> ofType : mine.values()) {
                // A copy is iterated because removing entities could change the map.
                for (Entity entity : new ArrayList<>(ofType.values())) {
                    entity.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
                }
            }
        }
    }

    /* ---------- events ---------- */

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // HIGH priority makes restore run ahead of normal-priority login handlers; players that
        // are not ServerPlayer are ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            INSTANCE.restore(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            INSTANCE.unload(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();
        // Every online player is unloaded, so their records are saved before the server stops.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            INSTANCE.unload(player);
        }
    }

    /** The owner's recalculated bonuses reach the live constructs. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAttributesCalculated(PlayerAttributesCalculatedEvent event) {
        // LOW priority lets higher-priority handlers of the event run first. Only
        // AbstractConstructEntity instances for which m_6084_ holds are refreshed, using a copy of
        // each type map.
        Map<String, Map<UUID, Entity>> mine = INSTANCE.active.get(event.getPlayerUUID());
        if (mine == null) {
            return;
        }
        for (String typeId : mine.keySet()) {
            for (Entity entity : INSTANCE.getActiveConstructEntities(event.getPlayerUUID(), typeId).values()) {
                if (entity instanceof AbstractConstructEntity construct && construct.m_6084_()) {
                    construct.refreshConstructAttributes();
                }
            }
        }
    }

    /** Each server tick: module builds are (re)started, builds advance, marked players are cleaned up. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase does work, so this runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Per player, turret and drone builds run first, then this manager's builds, then any
            // pending cleanup.
            TurretManager.getInstance().tickBuilds(player);
            DroneConstructTypes.tickBuilds(player);
            INSTANCE.tickBuilds(player);
            // remove returns true only if the mark was there, so each mark triggers exactly one
            // cleanup.
            if (INSTANCE.cleanupDirty.remove(player.m_20148_())) {
                INSTANCE.cleanup(player);
            }
        }
    }
}
