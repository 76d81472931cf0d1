/*
 * Registers the swarm construct type with ConstructManager: its name, advanced-tier category, tag,
 * build time of 200, maximum health of 10 and a limit of one. New constructs become SwarmConstruct
 * instances that spawn the entity on the server. Saved ones are rebuilt by the restorer through
 * IEntityRestorer.place with an offset of 1.5.
 */
package com.jaltefen.gy_trinket.core.entity.construct.swarm;

import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructCategory;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructType;
import com.jaltefen.gy_trinket.core.entity.construct.IEntityRestorer;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Swarm 构造体类型 —— "swarm": 建造后在所有者上方生成一个无人机群. */
public final class SwarmConstructTypes {

    public static final String SWARM = "swarm";

    private static final int BUILD_TIME = 200;
    private static final double MAX_HEALTH = 10.0D;

    private SwarmConstructTypes() {
    }

    public static void register() {
        // The factory takes its health from the type, while the restorer takes it from the saved
        // data, so a stored construct keeps the maximum it was saved with.
        ConstructManager.getInstance().registerConstructType(ConstructType.builder(SWARM)
                .name("蜂群")
                .categories(ConstructCategory.createOtherCategories(ConstructCategory.Tier.ADVANCED))
                .tags(Set.of(SWARM))
                .buildTime(BUILD_TIME)
                .maxHealth(MAX_HEALTH)
                .maxCount(1)
                .constructFactory((player, type) -> new SwarmConstruct(player, type.getMaxHealth()))
                .entityRestorer((player, data, level) -> IEntityRestorer.place(
                        new SwarmConstructEntity(level, player.m_20148_(), data.getMaxHealth()), player, data, level, 1.5D))
                .build());
    }

    /** A swarm: spawns 1.5 blocks above its owner at full health. */
    private static final class SwarmConstruct extends AbstractConstruct {

        SwarmConstruct(LivingEntity owner, double maxHealth) {
            super(SWARM, owner, maxHealth);
        }

        @Override
        protected void spawnEntity() {
            Level level = owner.m_9236_();
            // Nothing is spawned on the client side; the entity is only created by the server.
            if (level.f_46443_) {
                return;
            }
            SwarmConstructEntity swarm = new SwarmConstructEntity(level, owner.m_20148_(), maxHealth);
            Vec3 spawnPos = owner.m_20182_().m_82520_(0.0D, 1.5D, 0.0D);
            swarm.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            swarm.refreshConstructAttributes();
            // Health is filled after the attribute refresh, so it matches the maximum as the
            // refresh leaves it.
            swarm.m_21153_(swarm.m_21233_());
            level.m_7967_(swarm);
            // The spawned entity's id is kept on the construct, and the entity is registered under
            // the owner and constructId.
            this.entityUUID = swarm.m_20148_();
            ConstructManager.getInstance().registerConstructEntity(owner.m_20148_(), constructId, swarm);
        }

        @Override
        public ConstructData createData(UUID entityUUID) {
            return new ConstructData(constructId, entityUUID, maxHealth);
        }
    }
}
