// Stand-in for Forge: a part of a multipart entity.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

public abstract class PartEntity<T extends Entity> extends Entity {
    public PartEntity(T parent) {
        // The parent is not kept here, unlike Forge, which offers getParent.
        super(parent.m_6095_(), parent.m_9236_());
    }
}
