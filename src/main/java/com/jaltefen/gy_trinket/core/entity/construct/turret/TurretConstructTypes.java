/*
 * Registers the turret construct type with ConstructManager and supplies its factory and its
 * entity restorer. register reads build time, health and count from MechanicValueDefs under
 * "turret_module_items", passing 600, 30 and 1 as defaults. Its factory passes a null instance
 * key. TurretEntityRestorer takes TurretConstructData and places a new entity at the saved
 * position or ahead of the player. It restores the owner, key, variant flags and health
 * proportion, spawns the entity and writes the new UUID back into the data.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.defs.MechanicValueDefs;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructCategory;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructType;
import com.jaltefen.gy_trinket.core.entity.construct.IEntityRestorer;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class TurretConstructTypes {

    public static final String TURRET = "turret";

    public static void register() {
        ConstructManager manager = ConstructManager.getInstance();

        manager.registerConstructType(ConstructType.builder(TURRET)
                .name("炮台")
                .categories(ConstructCategory.createOtherCategories(ConstructCategory.Tier.ADVANCED))
                .tags(Set.of("turret"))
                .buildTime((int) MechanicValueDefs.defaultValueOf("turret_module_items", "build_time", 600.0))
                .maxHealth(MechanicValueDefs.defaultValueOf("turret_module_items", "base_health", 30.0))
                .maxCount((int) MechanicValueDefs.defaultValueOf("turret_module_items", "base_count", 1.0))
                .constructFactory((player, type) -> createTurretConstruct(player, type, null))
                .entityRestorer(new TurretEntityRestorer())
                .build());
    }

    /**
     * Health comes from the type when one is given; otherwise it comes from the same
     * MechanicValueDefs lookup that register uses, so a null type still yields a turret.
     */
    public static TurretConstruct createTurretConstruct(Player player, @Nullable ConstructType type, @Nullable String instanceKey) {
        double maxHealth = (type != null) ? type.getMaxHealth()
                : MechanicValueDefs.defaultValueOf("turret_module_items", "base_health", 30.0);
        return new TurretConstruct(TURRET, player, maxHealth, instanceKey);
    }

    private static class TurretEntityRestorer implements IEntityRestorer {
        @Override
        public Entity restore(ServerPlayer player, ConstructData data, ServerLevel level) {
            // Returns null, and nothing is spawned, for data of any other class or for a turret
            // saved without an instance key.
            if (!(data instanceof TurretConstructData turretData)) {
                return null;
            }
            String instanceKey = turretData.getInstanceKey();
            if (instanceKey == null) {
                return null;
            }
            
            // 重建炮台实体
            TurretConstructEntity turretEntity = new TurretConstructEntity(ModEntities.TURRET_CONSTRUCT.get(), level);
            
            // 记录原始位置仅能在维度与持久化一致的时候还原
            String currentDimension = player.m_9236_().m_46472_().m_135782_().toString();
            if (turretData.hasPosition() && turretData.getDimension().equals(currentDimension)) {
                turretEntity.m_6034_(turretData.getPosX(), turretData.getPosY(), turretData.getPosZ());
            } else {
                // 否则使用玩家身前
                float ownerYaw = player.m_146908_();
                double yawRad = Math.toRadians(ownerYaw);
                Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
                Vec3 spawnPos = player.m_20182_().m_82549_(forward.m_82490_(1.2D)).m_82520_(0.0D, 1.0D, 0.0D);
                turretEntity.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
                
                // 朝向与玩家一致
                turretEntity.m_146922_(ownerYaw);
                turretEntity.m_146926_(0f);
                turretEntity.m_5616_(ownerYaw);
                turretEntity.f_20883_ = ownerYaw;
                turretEntity.f_20885_ = ownerYaw;
            }
            
            // 还原基础信息
            turretEntity.setOwnerUUID(player.m_20148_());
            turretEntity.setInstanceKey(instanceKey);
            
            // 内存中有变体标记缓存时优先使用，否则使用存档值
            boolean hasLiveFlags = TurretVariantManager.hasCachedVariantFlags(player.m_20148_());
            int currentFlags = TurretVariantManager.getVariantFlags(player.m_20148_());
            turretEntity.setVariantFlags(hasLiveFlags ? currentFlags : turretData.getVariantFlags());

            turretEntity.refreshConstructAttributes();
            // Health is restored as a proportion of the refreshed maximum, so a changed maximum
            // rescales it: a ratio of 0.5 with a new maximum of 40 gives 20.
            float healthRatio = (float) turretData.getHealthRatio();
            float newMaxHealth = turretEntity.m_21233_();
            turretEntity.m_21153_(newMaxHealth * healthRatio);
            
            level.m_7967_(turretEntity);
            // Replaces the saved UUID in the data with the rebuilt entity's UUID.
            turretData.setEntityUUID(turretEntity.m_20148_());
            return turretEntity;
        }
    }
}
