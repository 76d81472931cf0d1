/*
 * Describes one wingman construct owned by a living entity, optionally tagged with an instance key
 * that is copied into its data. Spawning runs only on the server. It creates a
 * WingmanConstructEntity near the owner, records that entity's UUID, and registers it with
 * ConstructManager under the owner's UUID and the construct id.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstruct;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WingmanConstruct extends AbstractConstruct {

    @Nullable
    private final String instanceKey;

    /**
     * Builds a wingman with no instance key, so createData stores null as the key.
     */
    public WingmanConstruct(String constructId, LivingEntity owner, double maxHealth) {
        this(constructId, owner, maxHealth, null);
    }

    public WingmanConstruct(String constructId, LivingEntity owner, double maxHealth, @Nullable String instanceKey) {
        super(constructId, owner, maxHealth);
        this.instanceKey = instanceKey;
    }

    @Nullable
    public String getInstanceKey() {
        return instanceKey;
    }

    @Override
    public ConstructData createData(UUID entityUUID) {
        // Copies the instance key into the data, passing null through unchanged.
        WingmanConstructData data = new WingmanConstructData(constructId, entityUUID, maxHealth);
        data.setInstanceKey(instanceKey);
        return data;
    }

    @Override
    protected void spawnEntity() {
        Level level = owner.m_9236_();
        // A client level returns before any entity is made, leaving entityUUID as it was.
        if (level.f_46443_) return;

        WingmanConstructEntity wingman = new WingmanConstructEntity(level, owner.m_20148_(), this);
        // Places the entity at the owner's position passed through m_82520_(0, 2, 0), and sets its
        // health to its m_21233_ value before it is added to the level.
        Vec3 spawnPos = owner.m_20182_().m_82520_(0, 2, 0);
        wingman.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        wingman.m_21153_(wingman.m_21233_());

        level.m_7967_(wingman);
        // Takes the UUID from the new entity and stores it before registration, so this construct
        // and the manager point at the same entity.
        this.entityUUID = wingman.m_20148_();

        ConstructManager.getInstance().registerConstructEntity(owner.m_20148_(), constructId, wingman);
    }
}
