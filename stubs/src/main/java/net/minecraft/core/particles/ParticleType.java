// Stand-in for Minecraft: a particle type.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * overrideLimiter is dropped here; Minecraft's ParticleType keeps it.
     */
    protected ParticleType(boolean overrideLimiter) {
    }
}
