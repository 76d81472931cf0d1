// Stand-in for Minecraft: a kind of damage (its message id and food exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
