/*
 * Wingman save record: ConstructData with a loader that builds this subclass from the same tag.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** 僚机构造体数据 —— 玩家保存的僚机记录 (通用字段). */
public class WingmanConstructData extends ConstructData {

    public WingmanConstructData(String constructId, UUID entityUUID, double maxHealth) {
        super(constructId, entityUUID, maxHealth);
    }

    public static WingmanConstructData loadFromNBT(CompoundTag tag) {
        // The three keys the constructor needs are read first; loadCommonFields then fills the
        // remaining shared fields.
        WingmanConstructData data = new WingmanConstructData(tag.m_128461_("constructId"), tag.m_128342_("entityUUID"),
                tag.m_128459_("maxHealth"));
        loadCommonFields(data, tag);
        return data;
    }
}
