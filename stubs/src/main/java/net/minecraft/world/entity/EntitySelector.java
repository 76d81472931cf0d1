// Stand-in for Minecraft: common entity predicates.
package net.minecraft.world.entity;

import java.util.function.Predicate;
import net.minecraft.world.entity.player.Player;

public final class EntitySelector {
    public static final Predicate<Entity> f_20402_ = Entity::m_6084_; // ENTITY_STILL_ALIVE
    public static final Predicate<Entity> f_20403_ = e -> e.m_6084_() && e instanceof LivingEntity; // LIVING_ENTITY_STILL_ALIVE
    public static final Predicate<Entity> f_20408_ = e -> !e.m_5833_(); // NO_SPECTATORS
    public static final Predicate<Entity> f_20406_ = e -> !(e instanceof Player p) || !p.m_5833_() && !p.m_7500_(); // NO_CREATIVE_OR_SPECTATOR

    private EntitySelector() {
    }

    /** pushableBy: entities the given one may push. */
    public static Predicate<Entity> m_20421_(Entity pusher) {
        return e -> e != pusher && e.m_6094_() && !e.m_5833_();
    }
}
