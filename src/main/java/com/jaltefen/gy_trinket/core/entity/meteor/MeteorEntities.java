/*
 * Declares one entity type per MeteorSize in a deferred register for "valtenex". Each type builds
 * a MeteorEntity bound to its size, with hitbox width and height both set to hitboxDiameter.
 * create maps a size to its type and instantiates it. register(IEventBus) attaches the register to
 * the mod bus, and the get() calls in create depend on that registration having run.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MeteorEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "valtenex");

    public static final RegistryObject<EntityType<MeteorEntity>> METEOR_SMALL = register("meteor_small", MeteorSize.SMALL);
    public static final RegistryObject<EntityType<MeteorEntity>> METEOR_MEDIUM = register("meteor_medium", MeteorSize.MEDIUM);
    public static final RegistryObject<EntityType<MeteorEntity>> METEOR_LARGE = register("meteor_large", MeteorSize.LARGE);
    public static final RegistryObject<EntityType<MeteorEntity>> METEOR_HUGE = register("meteor_huge", MeteorSize.HUGE);

    private MeteorEntities() {}

    @SuppressWarnings("null")
    private static RegistryObject<EntityType<MeteorEntity>> register(String name, MeteorSize size) {
        return ENTITIES.register(name, () -> EntityType.Builder.<MeteorEntity>m_20704_(
                        (type, level) -> new MeteorEntity(type, level, size),
                        MobCategory.MISC)
                .m_20699_(size.hitboxDiameter(), size.hitboxDiameter())
                .m_20719_()
                .m_20702_(20)
                .m_20717_(1)
                .m_20712_(name));
    }

    @SuppressWarnings("null")
    public static MeteorEntity create(MeteorSize size, Level level) {
        // The switch has no default, so a new MeteorSize constant stops compiling here until a
        // case is added.
        EntityType<MeteorEntity> type = switch (size) {
            case SMALL -> METEOR_SMALL.get();
            case MEDIUM -> METEOR_MEDIUM.get();
            case LARGE -> METEOR_LARGE.get();
            case HUGE -> METEOR_HUGE.get();
        };
        MeteorEntity entity = type.m_20615_(level);
        // A null from the type is turned into an exception naming the size, so callers don't have
        // to handle null.
        if (entity == null) {
            throw new IllegalStateException("Failed to create meteor entity for size " + size);
        }
        return entity;
    }

    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }
}
