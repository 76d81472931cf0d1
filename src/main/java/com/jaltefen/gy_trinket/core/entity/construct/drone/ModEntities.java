/*
 * Declares the entity types for turret, turret missile, drone bullet, drone, swarm and wingman
 * constructs in one Forge deferred register. Each builder sets the hitbox size, tracking range and
 * registry name; the two projectiles also get an update interval. register(modBus) must be called
 * during mod setup so the entries exist before any of the RegistryObjects is read.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretMissileEntity;
import com.jaltefen.gy_trinket.core.entity.construct.swarm.SwarmConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.wingman.WingmanConstructEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 构造体实体类型注册 —— 炮台、炮台导弹、构造体子弹、无人机、蜂群与僚机. */
public final class ModEntities {

    /**
     * Entries are created only once this register is attached to the mod event bus; get() on them
     * before that fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "valtenex");

    /** The model is 16 px wide at 0.9 scale; the pivot sits 0.54 blocks up. */
    public static final RegistryObject<EntityType<TurretConstructEntity>> TURRET_CONSTRUCT = ENTITIES.register(
            "turret_construct", () -> EntityType.Builder.<TurretConstructEntity>m_20704_(TurretConstructEntity::new,
                    MobCategory.MISC).m_20699_(0.8F, 0.9F).m_20702_(10).m_20712_("turret_construct"));

    /**
     * Projectiles get a 0.25-block hitbox, a client tracking range of 8, and position updates
     * every tick so fast motion stays smooth.
     */
    public static final RegistryObject<EntityType<TurretMissileEntity>> TURRET_MISSILE = ENTITIES.register(
            "turret_missile", () -> EntityType.Builder.<TurretMissileEntity>m_20704_(TurretMissileEntity::new,
                    MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(8).m_20717_(1).m_20712_("turret_missile"));

    /**
     * A bullet's hitbox is 0.125 blocks on each side, with the same tracking range and every-tick
     * updates as the missile.
     */
    public static final RegistryObject<EntityType<DroneBullet>> DRONE_BULLET = ENTITIES.register(
            "drone_bullet", () -> EntityType.Builder.<DroneBullet>m_20704_(DroneBullet::new, MobCategory.MISC)
                    .m_20699_(0.125F, 0.125F).m_20702_(8).m_20717_(1).m_20712_("drone_bullet"));

    /**
     * A 0.6 by 0.4 hitbox; DroneConstructEntity's spawning constructor reads this entry, so drones
     * can only be made after registration.
     */
    public static final RegistryObject<EntityType<DroneConstructEntity>> DRONE_CONSTRUCT = ENTITIES.register(
            "drone_construct", () -> EntityType.Builder.<DroneConstructEntity>m_20704_(DroneConstructEntity::new,
                    MobCategory.MISC).m_20699_(0.6F, 0.4F).m_20702_(10).m_20712_("drone_construct"));

    public static final RegistryObject<EntityType<SwarmConstructEntity>> SWARM_CONSTRUCT = ENTITIES.register(
            "swarm_construct", () -> EntityType.Builder.<SwarmConstructEntity>m_20704_(SwarmConstructEntity::new,
                    MobCategory.MISC).m_20699_(0.6F, 0.5F).m_20702_(10).m_20712_("swarm_construct"));

    /**
     * The wingman has the widest non-turret hitbox here, 0.8 by 0.6.
     */
    public static final RegistryObject<EntityType<WingmanConstructEntity>> WINGMAN_CONSTRUCT = ENTITIES.register(
            "wingman_construct", () -> EntityType.Builder.<WingmanConstructEntity>m_20704_(WingmanConstructEntity::new,
                    MobCategory.MISC).m_20699_(0.8F, 0.6F).m_20702_(10).m_20712_("wingman_construct"));

    private ModEntities() {
    }

    /**
     * Attaches the register to the mod bus, which is what makes all the entries above exist.
     */
    public static void register(IEventBus modBus) {
        ENTITIES.register(modBus);
    }
}
