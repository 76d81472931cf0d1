// Stand-in for Minecraft: common entity predicates.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    /** pushableBy: entities the given one may push. */
    public static Predicate<Entity> m_20421_(Entity pusher) {
        // Unlike the game, this ignores team collision rules.
        return e -> e != pusher && e.m_6094_() && !e.m_5833_();
    }
}
