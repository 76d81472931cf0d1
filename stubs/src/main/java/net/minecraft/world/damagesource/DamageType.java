// Stand-in for Minecraft: a kind of damage (its message id).
package net.minecraft.world.damagesource;

/**
 * Vanilla's also holds scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {
}
