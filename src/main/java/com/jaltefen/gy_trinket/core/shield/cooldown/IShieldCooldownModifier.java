package com.jaltefen.gy_trinket.core.shield.cooldown;

/**
 * Hook for shaping shield cooldowns. Each modifier gets a call before and after the cooldown
 * tick, with the {@link CooldownContext} of that tick.
 *
 * @see CooldownContext
 */
public interface IShieldCooldownModifier {

    /** Identifier of this modifier. */
    String getName();

    /** Ordering priority; defaults to 0. */
    default int getPriority() {
        return 0;
    }

    /** Runs before the cooldown tick. */
    default void onPreTick(CooldownContext ctx) {
    }

    /** Runs after the cooldown tick. */
    default void onPostTick(CooldownContext ctx) {
    }
}
