/*
 * Keeps a set of entity ids whose knockback a Forge event handler cancels. A mark lasts until
 * removeNoKnockbackMark drops it, however many hits it absorbs.
 */
package com.jaltefen.gy_trinket.core.modifier.player.knockback;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 免击退标记 —— 带标记的实体在随后的受伤中不被击退. */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class KnockbackManager {

    private static final Set<UUID> NO_KNOCKBACK = ConcurrentHashMap.newKeySet();

    private KnockbackManager() {
    }

    public static boolean hasNoKnockbackMark(UUID entityUUID) {
        return NO_KNOCKBACK.contains(entityUUID);
    }

    public static void markNoKnockback(UUID entityUUID) {
        NO_KNOCKBACK.add(entityUUID);
    }

    public static void removeNoKnockbackMark(UUID entityUUID) {
        NO_KNOCKBACK.remove(entityUUID);
    }

    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        // Cancelling here stops only the push; the damage that came with it is not touched.
        if (NO_KNOCKBACK.contains(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }
}
