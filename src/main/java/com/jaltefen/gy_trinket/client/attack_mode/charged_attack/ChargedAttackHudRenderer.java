package com.jaltefen.gy_trinket.client.attack_mode.charged_attack;

/**
 * 蓄力攻击 HUD —— 蓄力时在准星下方显示两行. 本构建中没有蓄力攻击模式, 该 HUD 从不显示,
 * 其他 HUD (如幽灵战机隐身百分比) 因此不必为它下移.
 */
public final class ChargedAttackHudRenderer {

    private ChargedAttackHudRenderer() {
    }

    /** Whether the two charged-attack lines under the crosshair are on screen. */
    public static boolean isHudVisible() {
        // Always false, so HUDs under the crosshair never shift down to make room.
        return false;
    }
}
