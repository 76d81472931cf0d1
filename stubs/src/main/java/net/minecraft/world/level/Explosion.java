// Stand-in for Minecraft: an explosion about to happen, with the entity that set it off.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Entity source;

    public Explosion(Entity source) {
        this.source = source;
    }

    public Entity m_253049_() { // getDirectSourceEntity
        return source;
    }
}
