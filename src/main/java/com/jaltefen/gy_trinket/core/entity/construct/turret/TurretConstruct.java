/*
 * Builds a turret construct for an owner and spawns its entity on the owner's level. spawnEntity
 * places the entity ahead of the owner, matches the owner's yaw and applies the owner's variant
 * flags from TurretVariantManager. It then stores the entity's UUID in entityUUID and registers
 * the entity with ConstructManager under the owner's UUID and construct id. createData packs the
 * id, health, instance key and current variant flags into a TurretConstructData.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TurretConstruct extends AbstractConstruct {
    
    /**
     * Optional key copied into the saved data; the restorer in TurretConstructTypes rebuilds
     * nothing when the saved key is null.
     */
    @Nullable
    private final String instanceKey;

    public TurretConstruct(String constructId, LivingEntity owner, double maxHealth) {
        this(constructId, owner, maxHealth, null);
    }

    public TurretConstruct(String constructId, LivingEntity owner, double maxHealth, @Nullable String instanceKey) {
        super(constructId, owner, maxHealth);
        this.instanceKey = instanceKey;
    }

    @Override
    protected void spawnEntity() {
        Level level = owner.m_9236_();
        // When this level flag is set, the method leaves before any entity, UUID or registration
        // is created.
        if (level.f_46443_) {
            return;
        }
        
        TurretConstructEntity turret = new TurretConstructEntity(level, owner.m_20148_(), this);
        turret.setVariantFlags(TurretVariantManager.getVariantFlags(owner.m_20148_()));
        
        // 在玩家正前方 1.2 格处生成
        float ownerYaw = owner.m_146908_();
        double yawRad = Math.toRadians(ownerYaw);
        // Horizontal unit direction from yaw: yaw 0 gives (0,0,1), and yaw 90 gives (-1,0,0).
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        Vec3 spawnPos = owner.m_20182_().m_82549_(forward.m_82490_(1.2D)).m_82520_(0.0D, 1.0D, 0.0D);
        turret.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        
        // 炮台朝向与玩家一致
        turret.m_146922_(ownerYaw);
        turret.m_146926_(0f);
        turret.m_5616_(ownerYaw);
        turret.f_20883_ = ownerYaw;
        turret.f_20885_ = ownerYaw;
        
        turret.refreshConstructAttributes();
        turret.m_21153_(turret.m_21233_());
        
        level.m_7967_(turret);
        // entityUUID is assigned only here, so it is left unchanged when the early return above is
        // taken.
        this.entityUUID = turret.m_20148_();
        
        ConstructManager.getInstance().registerConstructEntity(owner.m_20148_(), this.constructId, turret);
    }

    @Nullable
    public String getInstanceKey() {
        return instanceKey;
    }

    @Override
    public ConstructData createData(UUID entityUUID) {
        TurretConstructData data = new TurretConstructData(
                this.constructId, entityUUID, this.maxHealth);
        data.setInstanceKey(this.instanceKey);
        if (this.owner != null) {
            data.setVariantFlags(TurretVariantManager.getVariantFlags(this.owner.m_20148_()));
        }
        return data;
    }
}
