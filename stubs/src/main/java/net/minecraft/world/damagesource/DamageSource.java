// Stand-in for Minecraft: one instance of damage: its type, the direct and the causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.directEntity = direct;
        this.causingEntity = causing;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public String m_19385_() { // getMsgId
        return type.m_203334_().msgId();
    }

    public Entity m_7639_() { // getEntity
        return causingEntity;
    }

    public Entity m_7640_() { // getDirectEntity
        return directEntity;
    }

    public Vec3 m_7270_() { // getSourcePosition
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    public boolean m_269533_(TagKey<DamageType> tag) { // is(tag)
        return type.m_203656_(tag);
    }

    public boolean m_276093_(ResourceKey<DamageType> key) { // is(key)
        return type.m_203543_().map(key::equals).orElse(false);
    }

    public Holder<DamageType> m_269150_() { // typeHolder
        return type;
    }

    @Override
    public String toString() {
        // Shows the type's registry key when the holder has one; the game's toString shows the
        // message id instead.
        return "DamageSource (" + type.m_203543_().map(Object::toString).orElse(m_19385_()) + ")";
    }
}
