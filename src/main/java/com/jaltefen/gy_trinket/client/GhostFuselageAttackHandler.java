/*
 * When the attack key fires while the local player's stealth progress is at least 0.001, it sends
 * a GhostFuselageAttackMessage to the server, but only if the crosshair result is null or a MISS.
 * The event is never cancelled, so normal attack handling still runs in every case.
 */
package com.jaltefen.gy_trinket.client;

import com.jaltefen.gy_trinket.core.ghost_fuselage.GhostFuselageClientData;
import com.jaltefen.gy_trinket.network.NetworkHandler;
import com.jaltefen.gy_trinket.network.packet.GhostFuselageAttackMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端攻击输入处理：当幽灵战机隐身激活时，发送攻击请求到服务端。
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public class GhostFuselageAttackHandler {

    /**
     * 检测攻击键按下，如果隐身激活且准星未指向任何目标则发送攻击请求。
     */
    @SubscribeEvent
    public static void onAttackKeyInput(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isAttack()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        float stealthProgress = GhostFuselageClientData.getStealthProgress(mc.f_91074_.m_19879_());
        // Values below 0.001, such as 0.0005, count as no stealth.
        if (stealthProgress < 0.001f) {
            return;
        }

        // 如果准星指向方块，让原版处理（破坏方块）
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            return;
        }

        // 准星未指向任何目标 → 发送攻击请求
        if (mc.f_91077_ == null || mc.f_91077_.m_6662_() == HitResult.Type.MISS) {
            NetworkHandler.INSTANCE.sendToServer(new GhostFuselageAttackMessage());
        }
    }
}
