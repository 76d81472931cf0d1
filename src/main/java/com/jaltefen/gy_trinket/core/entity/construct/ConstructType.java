/*
 * Describes one kind of construct as an immutable value made through a chained Builder: id, tag
 * set, build time, maximum health, a count cap, a factory that makes the construct for a player,
 * and an optional entity restorer. createConstruct hands the player and this type to the factory,
 * so each construct knows which type made it. Builder.build refuses to finish without a factory,
 * so createConstruct never meets a null factory.
 */
package com.jaltefen.gy_trinket.core.entity.construct;

import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/** 构造体类型 —— 标签、建造时间、生命上限、数量上限、构造工厂与实体恢复器. */
public final class ConstructType {

    private final String id;
    private final Set<String> tags;
    private final int buildTime;
    private final double maxHealth;
    private final int maxCount;
    private final BiFunction<Player, ConstructType, ? extends IConstruct> constructFactory;
    /**
     * Null when the builder got no restorer; callers must check before rebuilding an entity.
     */
    @Nullable
    private final IEntityRestorer entityRestorer;

    private ConstructType(Builder b) {
        this.id = b.id;
        // The builder's set is either the immutable default or a Set.copyOf result, so getTags
        // returns a set nobody can change.
        this.tags = b.tags;
        this.buildTime = b.buildTime;
        this.maxHealth = b.maxHealth;
        this.maxCount = b.maxCount;
        this.constructFactory = b.constructFactory;
        this.entityRestorer = b.entityRestorer;
    }

    public static Builder builder(String id) {
        return new Builder(id);
    }

    public String getId() {
        return id;
    }

    public Set<String> getTags() {
        return tags;
    }

    /** Build time in ticks. */
    public int getBuildTime() {
        return buildTime;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public IConstruct createConstruct(Player player) {
        return constructFactory.apply(player, this);
    }

    @Nullable
    public IEntityRestorer getEntityRestorer() {
        return entityRestorer;
    }

    public static final class Builder {
        private final String id;
        /**
         * Defaults used when a setter is not called: no tags, a build time of 1, 20 health and a
         * maxCount of 1.
         */
        private Set<String> tags = Set.of();
        private int buildTime = 1;
        private double maxHealth = 20.0;
        private int maxCount = 1;
        private BiFunction<Player, ConstructType, ? extends IConstruct> constructFactory;
        private IEntityRestorer entityRestorer;

        private Builder(String id) {
            this.id = id;
        }

        /** The registrations give a display name and categories; nothing in the mod reads them back. */
        public Builder name(String name) {
            return this;
        }

        public Builder categories(List<ConstructCategory> categories) {
            return this;
        }

        public Builder tags(Set<String> tags) {
            // Set.copyOf takes an immutable snapshot, so later changes to the caller's set do not
            // leak in; duplicates collapse, and a null set or null element throws.
            this.tags = Set.copyOf(tags);
            return this;
        }

        /**
         * No range check here or in build(); zero or negative values pass through unchanged.
         */
        public Builder buildTime(int buildTime) {
            this.buildTime = buildTime;
            return this;
        }

        public Builder maxHealth(double maxHealth) {
            this.maxHealth = maxHealth;
            return this;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder constructFactory(BiFunction<Player, ConstructType, ? extends IConstruct> factory) {
            this.constructFactory = factory;
            return this;
        }

        public Builder entityRestorer(IEntityRestorer restorer) {
            this.entityRestorer = restorer;
            return this;
        }

        public ConstructType build() {
            // Only the factory is required; a missing restorer is allowed.
            if (constructFactory == null) {
                throw new IllegalStateException("Construct type " + id + " has no construct factory");
            }
            return new ConstructType(this);
        }
    }
}
