// Stand-in for Minecraft: an entity's synced values, stored with the entity; a change tells the entity
// (onSyncedDataUpdated). The client level's copy of an entity takes the server entity's values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> keys = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids continue the ones of the superclasses, as in the game. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> cls,
            EntityDataSerializer<T> serializer) {
        // Ids have no cap here; Minecraft throws past 254.
        int id = nextId(cls);
        NEXT_ID.put(cls, id + 1);
        return serializer.m_135021_(id);
    }

    private static int nextId(Class<?> cls) {
        Integer own = NEXT_ID.get(cls);
        if (own != null) {
            return own;
        }
        Class<?> sup = cls.getSuperclass();
        return sup == null || !Entity.class.isAssignableFrom(sup) ? 0 : nextId(sup);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        }
        values.put(key.m_135015_(), value);
        keys.put(key.m_135015_(), key);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { // get
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Unknown synced data key " + key.m_135015_() + " on " + entity);
        }
        return (T) values.get(key.m_135015_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        Object old = m_135370_(key);
        if (!java.util.Objects.equals(old, value)) {
            values.put(key.m_135015_(), value);
            entity.m_7350_(key);
        }
    }

    /** Stand-in for the data packets (assignValues): takes the server entity's values; each changed one tells the entity. */
    public void assignFrom(SynchedEntityData server) {
        for (Map.Entry<Integer, Object> e : server.values.entrySet()) {
            if (!java.util.Objects.equals(values.get(e.getKey()), e.getValue())) {
                EntityDataAccessor<?> key = server.keys.get(e.getKey());
                values.put(e.getKey(), copy(key, e.getValue()));
                entity.m_7350_(key);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(EntityDataAccessor<T> key, Object value) {
        return key.m_135016_().m_7020_((T) value);
    }
}
