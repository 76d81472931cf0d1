/*
 * Holds the local player's shield amount as one mutable double on a single shared instance; a
 * writer sets it, readers poll getCurrentShield, and reset returns it to 0.
 */
package com.jaltefen.gy_trinket.client.shield;

/**
 * 护盾 HUD —— 本地玩家的当前护盾值, 由 SyncShieldMessage 更新, 离开世界时清零;
 * 本地玩家的护盾场只在它大于 0 时绘制.
 */
public final class ShieldHudRenderer {

    private static final ShieldHudRenderer INSTANCE = new ShieldHudRenderer();

    private double currentShield;

    private ShieldHudRenderer() {
    }

    public static ShieldHudRenderer getInstance() {
        return INSTANCE;
    }

    public double getCurrentShield() {
        return currentShield;
    }

    /**
     * Stored as given, with no clamp.
     */
    public void setCurrentShield(double currentShield) {
        this.currentShield = currentShield;
    }

    public void reset() {
        currentShield = 0.0;
    }
}
