/*
 * Resets the mod's per-run player data and loads level data from the world. init and
 * onServerStopping both call clearAll, which empties attribute, shield, shield transfer, shield
 * particle, idle particle, adaptive armour and level state; onServerStarted then loads level data
 * for the running server.
 */
package com.jaltefen.gy_trinket.storage.datacenter;

import com.jaltefen.gy_trinket.core.attribute.AttributeManager;
import com.jaltefen.gy_trinket.core.damage.AdaptiveArmorManager;
import com.jaltefen.gy_trinket.core.damage.ShieldParticleHandler;
import com.jaltefen.gy_trinket.core.level.ModLevelManager;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.event.ShieldIdleParticleEvent;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 数据中心生命周期 —— 玩家数据 (属性、护盾、护盾转移、自适应装甲) 只在一次服务器运行中有效:
 * 设置期与服务器停止时清空; 光击点经验存于世界, 服务器启动时读入.
 */
public final class DataCenterLifecycleHandler {

    private DataCenterLifecycleHandler() {
    }

    public static void init() {
        clearAll();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs once the server has fully started, and ModLevelManager receives that server
        // instance to load from.
        ModLevelManager.load(event.getServer());
    }

    /** A later server started in the same process begins with no players' data. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        clearAll();
    }

    /**
     * ModLevelManager is cleared as well, so level data loaded for one server does not carry over
     * into the next.
     */
    private static void clearAll() {
        AttributeManager.clear();
        ShieldManager.clear();
        ShieldTransferManager.clear();
        ShieldParticleHandler.clear();
        ShieldIdleParticleEvent.clear();
        AdaptiveArmorManager.getInstance().clear();
        ModLevelManager.clear();
    }
}
