// Stand-in for Minecraft: a mob's look control; nothing in the stand-in asks a mob to look at a point,
// so its tick has nothing to turn.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    public LookControl(Mob mob) {
    }

    /**
     * Empty, unlike Minecraft's, which turns the head.
     */
    public void m_8128_() { // tick
    }
}
