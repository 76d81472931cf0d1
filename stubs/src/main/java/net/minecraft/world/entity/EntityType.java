// Stand-in for Minecraft: an entity type with its factory and dimensions; the vanilla types the mod
// and the stand-in use are registered in the entity-type registry.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Arrow> f_20548_ = register("arrow",
            Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<ThrownEnderpearl> f_20484_ = register("ender_pearl",
            Builder.<ThrownEnderpearl>m_20704_(ThrownEnderpearl::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<FallingBlockEntity> f_20450_ = register("falling_block",
            Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F));
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<Zombie> f_20501_ = register("zombie",
            Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    // Stand-in: the ghast's fireball type, named plainly (the mod never names it).
    public static final EntityType<LargeFireball> FIREBALL = register("fireball",
            Builder.<LargeFireball>m_20704_(LargeFireball::new, MobCategory.MISC).m_20699_(1.0F, 1.0F));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation(id), builder.m_20712_(id));
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { // getKey
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    /** create(level): a new entity of this type, or null if the type cannot be summoned. */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    public EntityDimensions m_20680_() { // getDimensions
        return dimensions;
    }

    @Override
    public String toString() {
        ResourceLocation key = m_20613_(this);
        return key == null ? "EntityType[unregistered]" : key.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level); // create
    }

    /** Category, fire immunity, tracking range and update interval: nothing in the stand-in reads them. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped here; the game stores it on the built type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { // of
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { // createNothing
            return new Builder<>((type, level) -> null);
        }

        public Builder<T> m_20699_(float width, float height) { // sized
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /**
         * Does nothing here; in the game the built type is immune to fire.
         */
        public Builder<T> m_20719_() { // fireImmune
            return this;
        }

        /**
         * Ignored here, as is the update interval below; the game keeps both for client tracking.
         */
        public Builder<T> m_20702_(int range) { // clientTrackingRange
            return this;
        }

        public Builder<T> m_20717_(int interval) { // updateInterval
            return this;
        }

        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, dimensions);
        }
    }
}
