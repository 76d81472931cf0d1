/*
 * Base for constructs that keeps the construct type id, the owner and the max health, plus the
 * entity UUID once spawned. spawn() runs the subclass's spawnEntity, and the tags come from the
 * type registered in ConstructManager.
 */
package com.jaltefen.gy_trinket.core.entity.construct;

import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/** 构造体基类 —— 所有者、类型、生命上限与生成后的实体 UUID. */
public abstract class AbstractConstruct implements IConstruct {

    protected final String constructId;
    protected final LivingEntity owner;
    protected final double maxHealth;
    @Nullable
    protected UUID entityUUID;

    protected AbstractConstruct(String constructId, LivingEntity owner, double maxHealth) {
        this.constructId = constructId;
        this.owner = owner;
        this.maxHealth = maxHealth;
    }

    /**
     * Subclasses spawn the entity here and should set entityUUID, because ConstructManager records
     * a finished build only when getEntityUUID is non-null after spawn.
     */
    protected abstract void spawnEntity();

    @Override
    public void spawn() {
        spawnEntity();
    }

    @Override
    @Nullable
    public UUID getEntityUUID() {
        return entityUUID;
    }

    public String getConstructId() {
        return constructId;
    }

    /** The tags of this construct's type (none if the type is not registered). */
    public Set<String> getCurrentTags() {
        ConstructType type = ConstructManager.getInstance().getConstructType(constructId);
        return type == null ? Set.of() : type.getTags();
    }
}
