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
 * 光环护盾客户端数据 —— 每件光环护盾物品一层地面护盾场 (余烬环), 按物品 id 存放.
 * LOCAL 为本地玩家的, 由 SyncShieldMessage 更新并在每个客户端刻推进; 其他玩家的由 ShieldGroundRenderer 持有.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class AuraClientData {
    /** Ember red, the ring's glow colour. */
    private static final int SHADE = 0xFF4A0E;

    /**
     * The one instance for the local player; reset clears only this one.
     */
    public static final AuraClientData LOCAL = new AuraClientData();

    final Map<String, FieldLayer> statesByItem = new LinkedHashMap<>();

    public void update(List<SyncShieldMessage.ItemShieldState> items) {
        // Aura rings do not spin, so their spin is 0.
        FieldLayer.update(statesByItem, items, ShieldVisualSync.AURA, item -> new FieldLayer(SHADE, 0.0F, item));
    }

    void tick() {
        FieldLayer.tick(statesByItem);
    }

    /**
     * Drops every layer at once, skipping the fade-out.
     */
    static void reset() {
        LOCAL.statesByItem.clear();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Once per tick at END, and held while the game is paused, as the remote fields are.
        if (event.phase == TickEvent.Phase.END && !Minecraft.m_91087_().m_91104_()) {
            LOCAL.tick();
        }
    }
}
