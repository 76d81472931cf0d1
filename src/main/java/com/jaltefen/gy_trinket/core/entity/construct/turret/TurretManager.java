/*
 * Tracks which players have turret module items equipped and keeps their turret constructs in step
 * with that equipment. On each attributes-calculated event, onAttributesCalculated collects the
 * enabled equipped item ids that count as turret modules, through Config or the item's effective
 * special-mechanic sets, and stores them per player. An item that disappears has its build
 * cancelled and its constructs removed. Losing every module tears down all of the player's
 * turrets, while gaining the first one starts builds through tickBuilds. The singleton's
 * constructor registers a build-condition check and a base-count provider with ConstructManager
 * under "turret", and logout clears both per-player maps.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructType;
import com.jaltefen.gy_trinket.core.shield.DisableSystem;
import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 炮塔管理器
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public class TurretManager {
    /** 单例实例 */
    private static final TurretManager INSTANCE = new TurretManager();

    /** 存储拥有炮塔模块物品的玩家UUID */
    private static final Set<UUID> PLAYER_CAN_BUILD_TURRET = ConcurrentHashMap.newKeySet();
    /**
     * Per-player set of turret item ids from the latest event. Each id is an instance key, which
     * ConstructManager.storageKey combines with "turret" to name one build slot.
     */
    private static final Map<UUID, Set<String>> PLAYER_TURRET_INSTANCE_ITEMS = new ConcurrentHashMap<>();

    /**
     * 获取单例实例
     */
    public static TurretManager getInstance() {
        return INSTANCE;
    }

    /**
     * 私有构造函数，防止外部实例化
     */
    private TurretManager() {
        // 注册构建条件检查器
        ConstructManager.getInstance().registerBuildConditionChecker("turret", player -> canBuildTurretInternal(player));
        // The instance key is the item id, so an instance's base count is that item's base_count
        // parameter; getCurrentServer may return null, which getBaseCount's nullable server
        // parameter allows.
        ConstructManager.getInstance().registerInstanceBaseCountProvider("turret", (player, instanceKey) -> TurretInstanceParams.getBaseCount(ServerLifecycleHooks.getCurrentServer(), instanceKey));
    }

    /**
     * 为玩家尚未在建造中的每个炮塔实例启动建造
     */
    public void tickBuilds(Player player) {
        // Reads the snapshot stored by onAttributesCalculated; a player with no recorded items
        // gets no builds.
        Set<String> instanceItems = PLAYER_TURRET_INSTANCE_ITEMS.get(player.m_20148_());
        if (instanceItems == null || instanceItems.isEmpty()) {
            return;
        }

        // Without a registered "turret" construct type there is nothing to build, so the method
        // stops early.
        ConstructType type = ConstructManager.getInstance().getConstructType("turret");
        if (type == null) {
            return;
        }

        ConstructManager manager = ConstructManager.getInstance();
        for (String instanceKey : instanceItems) {
            String storageKey = ConstructManager.storageKey("turret", instanceKey);
            // Each instance key has its own storage slot; skipping slots that are already building
            // keeps repeated calls from starting a second build for the same item.
            if (manager.isBuildingStorage(player, storageKey)) {
                continue;
            }
            manager.startBuildingStorage(player, new TurretInstanceBuilder(player, type, instanceKey), storageKey);
        }
    }

    /**
     * 检查玩家是否拥有炮塔模块物品
     */
    public boolean canBuildTurretInternal(Player player) {
        UUID playerUUID = player.m_20148_();
        return PLAYER_CAN_BUILD_TURRET.contains(playerUUID);
    }

    /**
     * 属性计算完成事件处理
     */
    @SubscribeEvent
    public static void onAttributesCalculated(PlayerAttributesCalculatedEvent event) {
        UUID playerUUID = event.getPlayerUUID();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        
        // 检查玩家是否装备启用中的炮塔模块物品，并收集实例组
        Set<String> instanceItems = new HashSet<>();
        List<ItemStack> equippedStacks = PlayerStoreUtils.getEquippedStacks(playerUUID);
        for (ItemStack stack : equippedStacks) {
            // Disabled items are skipped, so disabling the only module has the same effect as
            // unequipping it.
            if (DisableSystem.isItemDisabled(playerUUID, stack)) {
                continue;
            }
            Item item = stack.m_41720_();
            String itemId = ForgeRegistries.ITEMS.getKey(item).toString();
            
            boolean isTurretModule = Config.isTurretModuleItem(item);
            // 检查拓展机制配置：是否启用了special_mechanic并绑定到turret_module_items组
            if (!isTurretModule && server != null) {
                Set<String> effectiveSets = DefsManager.getEffectiveSpecialMechanicSets(itemId);
                isTurretModule = effectiveSets.contains("turret_module_items");
            }
            
            if (isTurretModule) {
                // Collected into a set, so several equipped stacks of one item yield a single
                // instance.
                instanceItems.add(itemId);
            }
        }
        
        boolean hasTurretModule = !instanceItems.isEmpty();
        
        // 更新玩家是否拥有炮塔模块物品的状态
        boolean hadModule = PLAYER_CAN_BUILD_TURRET.contains(playerUUID);
        if (hasTurretModule) {
            PLAYER_CAN_BUILD_TURRET.add(playerUUID);
        } else {
            PLAYER_CAN_BUILD_TURRET.remove(playerUUID);
            // 如果玩家失去了炮塔模块物品，销毁所有炮塔并终止建造
            if (hadModule) {
                ServerPlayer serverPlayer = event.getPlayer();
                if (serverPlayer != null) {
                    destroyAllTurrets(serverPlayer);
                }
            }
        }

        // Diffs against the previous snapshot: an item id that is no longer present loses its
        // build and its constructs even if other modules remain. When event.getPlayer() is null
        // the cleanup is skipped but the new snapshot is still stored, so those old ids are not
        // revisited later.
        Set<String> previousItems = PLAYER_TURRET_INSTANCE_ITEMS.getOrDefault(playerUUID, Collections.emptySet());
        ServerPlayer playerForDiff = event.getPlayer();
        for (String oldItemId : previousItems) {
            if (!instanceItems.contains(oldItemId) && playerForDiff != null) {
                String storageKey = ConstructManager.storageKey("turret", oldItemId);
                ConstructManager.getInstance().cancelBuildingStorage(playerForDiff, storageKey);
                ConstructManager.getInstance().removeConstructsByInstance(playerForDiff, "turret", oldItemId);
            }
        }
        PLAYER_TURRET_INSTANCE_ITEMS.put(playerUUID, instanceItems);

        // On gaining the first module, builds start at once instead of waiting for another
        // tickBuilds call.
        if (!hadModule && hasTurretModule) {
            ServerPlayer serverPlayer = event.getPlayer();
            if (serverPlayer != null) {
                getInstance().tickBuilds(serverPlayer);
            }
        }
    }

    /**
     * 玩家登出事件处理
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping both entries means the first attributes event after the next login sees
        // hadModule as false and starts builds again.
        UUID playerUUID = event.getEntity().m_20148_();
        PLAYER_CAN_BUILD_TURRET.remove(playerUUID);
        PLAYER_TURRET_INSTANCE_ITEMS.remove(playerUUID);
    }

    /**
     * 销毁玩家的所有炮塔
     */
    private static void destroyAllTurrets(Player player) {
        // 终止该玩家的炮塔建造
        ConstructManager.getInstance().cancelBuilding(player, "turret");
        
        // 获取玩家的所有炮塔建筑数据（持久化存储）
        List<ConstructData> constructDataList = ConstructManager.getInstance().getPlayerConstructsByType(player, "turret");
        
        // 获取该玩家的炮塔实体（活跃实体）
        java.util.Map<UUID, Entity> activeEntities = ConstructManager.getInstance().getActiveConstructEntities(player.m_20148_(), "turret");
        
        // 获取服务器实例
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Stored turrets whose entity UUID is not in the active map are looked up in every level
        // and discarded there if they are TurretConstructEntity instances passing m_6084_. Entries
        // in the active map are not touched in this loop.
        if (constructDataList != null && !constructDataList.isEmpty() && server != null) {
            for (ConstructData data : constructDataList) {
                UUID entityUUID = data.getEntityUUID();
                if (entityUUID == null) continue;
                
                // 不在活跃列表中的实体，从世界中查找并移除
                if (!activeEntities.containsKey(entityUUID)) {
                    // 遍历所有世界寻找该 UUID 的实体并移除
                    for (ServerLevel level : server.m_129785_()) {
                        Entity entity = level.m_8791_(entityUUID);
                        if (entity instanceof TurretConstructEntity turret) {
                            if (turret.m_6084_()) {
                                turret.m_142687_(Entity.RemovalReason.DISCARDED);
                            }
                        }
                    }
                }
            }
        }
        
        // 清理该玩家的所有炮塔建筑
        ConstructManager.getInstance().removeConstructsByType(player, "turret");
    }
}
