/*
 * Mutable record of one built construct, kept by ConstructManager per storage slot and written to
 * NBT. Type id, entity UUID and max health are fixed at creation. Instance key, position and
 * health ratio are filled in later, for example by AbstractConstructEntity.fillConstructData, and
 * survive a saveToNBT/loadFromNBT round trip.
 */
package com.jaltefen.gy_trinket.core.entity.construct;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

/** 构造体数据 —— 为玩家保存的构造体记录: 类型、实体、生命上限、实例键、位置、维度与生命比例. */
public class ConstructData {

    private final String constructId;
    /**
     * Unlike the id and max health, this field is not final, so setEntityUUID can point the record
     * at another entity.
     */
    private UUID entityUUID;
    private final double maxHealth;
    @Nullable
    private String instanceKey;
    /**
     * False until setPosition runs. Dimension and coordinates mean something, and are saved, only
     * when this is true.
     */
    private boolean hasPosition;
    private String dimension = "";
    private double posX;
    private double posY;
    private double posZ;
    /**
     * A record that is never given a ratio counts as full health.
     */
    private double healthRatio = 1.0;

    public ConstructData(String constructId, UUID entityUUID, double maxHealth) {
        this.constructId = constructId;
        this.entityUUID = entityUUID;
        this.maxHealth = maxHealth;
    }

    public String getConstructId() {
        return constructId;
    }

    public UUID getEntityUUID() {
        return entityUUID;
    }

    public void setEntityUUID(UUID entityUUID) {
        this.entityUUID = entityUUID;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    @Nullable
    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(@Nullable String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public boolean hasPosition() {
        return hasPosition;
    }

    /** The dimension id ("namespace:path") the position is in. */
    public String getDimension() {
        return dimension;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public double getPosZ() {
        return posZ;
    }

    public void setPosition(String dimension, double x, double y, double z) {
        this.hasPosition = true;
        this.dimension = dimension;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    /** Health as a share of the maximum, 0 to 1. */
    public double getHealthRatio() {
        return healthRatio;
    }

    public void setHealthRatio(double healthRatio) {
        // Clamped to the range 0 to 1: 1.3 becomes 1.0 and -0.2 becomes 0.0.
        this.healthRatio = Math.max(0.0, Math.min(1.0, healthRatio));
    }

    public CompoundTag saveToNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("constructId", constructId);
        tag.m_128362_("entityUUID", entityUUID);
        tag.m_128347_("maxHealth", maxHealth);
        // A null key and an unset position are left out of the tag. loadCommonFields treats a
        // missing "dimension" as no position, so hasPosition survives the round trip.
        if (instanceKey != null) {
            tag.m_128359_("instanceKey", instanceKey);
        }
        if (hasPosition) {
            tag.m_128359_("dimension", dimension);
            tag.m_128347_("posX", posX);
            tag.m_128347_("posY", posY);
            tag.m_128347_("posZ", posZ);
        }
        tag.m_128347_("healthRatio", healthRatio);
        return tag;
    }

    public static ConstructData loadFromNBT(CompoundTag tag) {
        // Only the common fields are read here. Subclass records need their own loader, which
        // ConstructManager picks per type id through DATA_LOADERS.
        ConstructData data = new ConstructData(tag.m_128461_("constructId"), tag.m_128342_("entityUUID"),
                tag.m_128459_("maxHealth"));
        loadCommonFields(data, tag);
        return data;
    }

    /** Reads the fields every construct record has besides id, entity and max health. */
    protected static void loadCommonFields(ConstructData data, CompoundTag tag) {
        // Protected so that subclass loaders can fill the same fields after building their own
        // record.
        if (tag.m_128441_("instanceKey")) {
            data.setInstanceKey(tag.m_128461_("instanceKey"));
        }
        if (tag.m_128441_("dimension")) {
            data.setPosition(tag.m_128461_("dimension"), tag.m_128459_("posX"), tag.m_128459_("posY"),
                    tag.m_128459_("posZ"));
        }
        // Tags without "healthRatio" load as full health, and stored values still pass through the
        // clamp.
        data.setHealthRatio(tag.m_128441_("healthRatio") ? tag.m_128459_("healthRatio") : 1.0);
    }
}
