package com.jaltefen.gy_trinket.core.shield.cooldown;

/**
 * 护盾冷却上下文 —— 一次冷却 tick 的状态, 交给各 IShieldCooldownModifier.
 * No modifier reads anything from it yet.
 */
public final class CooldownContext {
}
