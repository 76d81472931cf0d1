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
 * 虹吸护盾客户端数据 —— 每件虹吸护盾物品一层旋转的漩涡护盾场, 光晕随充能增强.
 * 还保存本地护盾转移所保护的实体 id: 非空时本地玩家的护盾场画在这些实体脚下, 而不是玩家脚下.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class SiphonClientData {
    /** Deep teal, the whirlpool's colour. */
    private static final int SHADE = 0x0B6E56;
    /** Radians per tick: one turn of the whirlpool takes a little over 5 seconds. */
    private static final float SPIN = 0.06F;

    public static final SiphonClientData LOCAL = new SiphonClientData();

    /**
     * Static and shared. Callers never see null, because reset puts back an empty array.
     */
    private static int[] protectedEntityIds = new int[0];

    final Map<String, FieldLayer> statesByItem = new LinkedHashMap<>();

    public void update(List<SyncShieldMessage.ItemShieldState> items) {
        // At 0.06 radians per tick, one turn takes 2π / 0.06 ≈ 105 ticks.
        FieldLayer.update(statesByItem, items, ShieldVisualSync.SIPHON, item -> new FieldLayer(SHADE, SPIN, item));
    }

    void tick() {
        FieldLayer.tick(statesByItem);
    }

    static void reset() {
        // Clears the local layers and the protected entities together.
        LOCAL.statesByItem.clear();
        protectedEntityIds = new int[0];
    }

    /** The entities the local shield covers; empty when it covers the player. Never null. */
    static int[] getProtectedEntityIds() {
        // This is the stored array itself, so callers read it without writing to it.
        return protectedEntityIds;
    }

    public static void setProtectedEntityIds(int[] ids) {
        // Copied, so later changes to the caller's array do not move the drawn field. A null
        // argument throws.
        protectedEntityIds = ids.clone();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !Minecraft.m_91087_().m_91104_()) {
            LOCAL.tick();
        }
    }
}
