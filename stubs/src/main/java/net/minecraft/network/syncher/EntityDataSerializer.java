// Stand-in for Minecraft: the type of a synced entity value (only copying is needed in-process).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /**
     * No copy is made here; Minecraft's serializers copy mutable values.
     */
    default T m_7020_(T value) { // copy
        return value;
    }

    default EntityDataAccessor<T> m_135021_(int id) { // createAccessor
        return new EntityDataAccessor<>(id, this);
    }
}
