/*
 * Turret save data that adds an int of variant flags to the shared ConstructData fields and writes
 * it under the "variantFlags" key.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class TurretConstructData extends ConstructData {
    
    /**
     * A loaded record keeps this 0 when its tag has no "variantFlags" entry, because the read
     * below is guarded.
     */
    private int variantFlags = 0;

    public TurretConstructData(String constructId, UUID entityUUID, double maxHealth) {
        super(constructId, entityUUID, maxHealth);
    }

    public int getVariantFlags() {
        return variantFlags;
    }

    public void setVariantFlags(int variantFlags) {
        this.variantFlags = variantFlags;
    }

    @Override
    public CompoundTag saveToNBT() {
        CompoundTag tag = super.saveToNBT();
        tag.m_128405_("variantFlags", variantFlags);
        return tag;
    }

    public static TurretConstructData loadFromNBT(CompoundTag tag) {
        String constructId = tag.m_128461_("constructId");
        UUID entityUUID = tag.m_128342_("entityUUID");
        double maxHealth = tag.m_128459_("maxHealth");

        TurretConstructData data = new TurretConstructData(constructId, entityUUID, maxHealth);
        // The id, UUID and max health are read first because the constructor needs them;
        // loadCommonFields then fills the shared fields.
        loadCommonFields(data, tag);

        if (tag.m_128441_("variantFlags")) {
            data.setVariantFlags(tag.m_128451_("variantFlags"));
        }
        
        return data;
    }
}
