package com.jaltefen.gy_trinket.core.damage_last;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * 最终伤害管理器 —— 在 LivingDamageEvent 的最后阶段按优先级 (数值小者先) 依次运行各最终伤害处理器.
 */
public final class LastDamageManager {

    private static final List<LastDamageHandler> HANDLERS = new ArrayList<>();

    private LastDamageManager() {
    }

    /** Handlers of equal priority keep the order they are added in here. */
    public static synchronized void init() {
        // A repeated init neither duplicates the handlers nor registers the listener a second
        // time.
        if (!HANDLERS.isEmpty()) {
            return;
        }
        HANDLERS.add(new CoatingDamageLastHandler());
        HANDLERS.add(new ReshapingLastDamageHandler());
        HANDLERS.add(new PlayerDamageLastHandler());
        HANDLERS.add(new AdaptiveArmorLastDamageHandler());
        // Sorted once here, so handlers added later would run in their add order and not by
        // priority.
        HANDLERS.sort(Comparator.comparingInt(LastDamageHandler::getPriority));
        // Lowest, so every other listener has changed the amount before the final handlers see it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, LastDamageManager::onLivingDamage);
    }

    private static void onLivingDamage(LivingDamageEvent event) {
        // One context per event is passed through every handler in order.
        LastDamageContext context = new LastDamageContext(event);
        for (LastDamageHandler handler : HANDLERS) {
            handler.handle(context);
        }
    }
}
