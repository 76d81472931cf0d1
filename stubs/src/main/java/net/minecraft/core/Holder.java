// Stand-in for Minecraft: a holder of a registry value with its key and bound tags.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    boolean m_203656_(TagKey<T> tag);

    Optional<ResourceKey<T>> m_203543_();

    class Reference<T> implements Holder<T> {
        private final T value;
        private ResourceKey<T> key;
        private Set<TagKey<T>> tags = Set.of();

        Reference(T value) {
            this.value = value;
        }

        void bindKey(ResourceKey<T> key) {
            this.key = key;
        }

        /** Replaces the bound tags (public through Forge's access transformer). */
        public void m_205769_(Collection<TagKey<T>> newTags) {
            this.tags = Set.copyOf(newTags);
        }

        /**
         * An unbound holder gives null here, whereas Minecraft throws IllegalStateException.
         */
        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }

        public Stream<TagKey<T>> m_203616_() {
            return tags.stream();
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
