package com.jaltefen.gy_trinket.storage.datacenter;

import com.jaltefen.gy_trinket.core.attribute.AttributeManager;
import com.jaltefen.gy_trinket.core.damage.AdaptiveArmorManager;
import com.jaltefen.gy_trinket.core.damage.ShieldParticleHandler;
import com.jaltefen.gy_trinket.core.level.ModLevelManager;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.event.ShieldIdleParticleEvent;

import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 数据中心生命周期 —— 玩家数据 (属性、护盾、护盾转移、等级、自适应装甲) 只在一次服务器运行中有效:
 * 设置期与服务器停止时清空.
 */
public final class DataCenterLifecycleHandler {

    private DataCenterLifecycleHandler() {
    }

    public static void init() {
        clearAll();
    }

    /** A later server started in the same process begins with no players' data. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        clearAll();
    }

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
