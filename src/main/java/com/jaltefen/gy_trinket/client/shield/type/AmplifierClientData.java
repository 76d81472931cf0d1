/*
 * Keeps the local player's amplifier shield layers: one FieldLayer-based State per synced item id,
 * in first-sync order. update filters synced items by ShieldVisualSync.AMPLIFIER, creating States
 * for new ids and marking absent ones inactive. The END phase of each client tick, skipped while
 * m_91104_ is true, eases the layers and drops the faded ones.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import com.jaltefen.gy_trinket.core.shield.type.ShieldVisualSync;
import com.jaltefen.gy_trinket.network.packet.SyncShieldMessage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 增幅护盾客户端数据 —— 本地玩家每件增幅护盾物品的电路板状态: 充能进度向护盾充满程度缓动,
 * 大小为电路板直径, 随同步淡入淡出; 由 SyncShieldMessage 更新, 每个客户端刻推进.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class AmplifierClientData {
    /** Circuit red, the board's colour without charge. */
    private static final int SHADE = 0xC81628;

    /**
     * A LinkedHashMap, so layers are rendered in the order their items were first synced.
     */
    private static final Map<String, State> STATES = new LinkedHashMap<>();

    private AmplifierClientData() {
    }

    /** One amplifier board; its progress is the eased charge. */
    static final class State extends FieldLayer {
        State(SyncShieldMessage.ItemShieldState item) {
            // A spin of 0 means the board's phase never turns; only its alpha, size and charge
            // move.
            super(SHADE, 0.0F, item);
        }

        float progress(float partial) {
            return intensity(partial);
        }
    }

    public static void update(List<SyncShieldMessage.ItemShieldState> items) {
        FieldLayer.update(STATES, items, ShieldVisualSync.AMPLIFIER, State::new);
    }

    /**
     * Returns the map's live values view, not a copy, so a tick that removes faded layers changes
     * what it yields.
     */
    static Iterable<State> getRenderStates() {
        return STATES.values();
    }

    static void reset() {
        STATES.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !Minecraft.m_91087_().m_91104_()) {
            FieldLayer.tick(STATES);
        }
    }
}
