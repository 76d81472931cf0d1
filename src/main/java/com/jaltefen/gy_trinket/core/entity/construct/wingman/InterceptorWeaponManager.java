/*
 * Keeps in memory, for each player, one stored weapon stack and one ammo stack. refreshAllWingmen
 * pushes the weapon onto that player's live wingmen.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.DroneConstructTypes;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** 拦截者武器管理 —— 服务器端按玩家保存僚机的武器与弹药, 并推送给该玩家的僚机. */
public final class InterceptorWeaponManager {

    private static final Map<UUID, ItemStack> WEAPONS = new ConcurrentHashMap<>();
    private static final Map<UUID, ItemStack> AMMO = new ConcurrentHashMap<>();

    private InterceptorWeaponManager() {
    }

    public static void setWeapon(UUID playerUUID, ItemStack weapon) {
        // Copies on store, so later changes to the caller's stack leave the stored weapon as it
        // was.
        WEAPONS.put(playerUUID, weapon.m_41777_());
    }

    public static void setAmmo(UUID playerUUID, ItemStack ammo) {
        AMMO.put(playerUUID, ammo.m_41777_());
    }

    /** The stored weapon (empty if none). */
    public static ItemStack getWeapon(UUID playerUUID) {
        return WEAPONS.getOrDefault(playerUUID, ItemStack.f_41583_);
    }

    /** The stored ammo stack itself: the player's wingmen draw their arrows from it. */
    public static ItemStack getAmmo(UUID playerUUID) {
        // Returns the stored instance, not a copy, so a shrink by any wingman lowers the one count
        // that all the player's wingmen share.
        return AMMO.getOrDefault(playerUUID, ItemStack.f_41583_);
    }

    /** Each live wingman of the player takes up the stored weapon. */
    public static void refreshAllWingmen(ServerPlayer player) {
        for (Entity entity : ConstructManager.getInstance()
                .getActiveConstructEntities(player.m_20148_(), DroneConstructTypes.WINGMAN).values()) {
            // Only living wingmen are refreshed; each copies the weapon again into its hand.
            if (entity instanceof WingmanConstructEntity wingman && wingman.m_6084_()) {
                wingman.refreshLoadout();
            }
        }
    }
}
