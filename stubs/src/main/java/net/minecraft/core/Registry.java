// Stand-in for Minecraft: a registry mapping ids to values, with a holder per value that carries
// the value's key and its bound tags.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    /** Stand-in: registers a value under an id (vanilla's Registry.register). */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        // Only duplicate ids are refused. A registry here never freezes, so late registration is
        // accepted, unlike in Minecraft.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key);
        }
        byId.put(id, value);
        m_203693_(value).bindKey(ResourceKey.m_135785_(key, id));
        return value;
    }

    /** The value's holder, made before registration for values that keep one (createIntrusiveHolder). */
    public synchronized Holder.Reference<T> m_203693_(T value) {
        return holders.computeIfAbsent(value, Holder.Reference::new);
    }

    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> holder = holders.get(value);
        // An unregistered value gives null even in a defaulted registry. Minecraft gives the
        // default id there.
        return holder == null || holder.key() == null ? null : holder.key().m_135782_();
    }

    public Optional<T> m_6612_(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** A defaulted registry (blocks: air) answers an unknown id with its default value. */
    public T m_7745_(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    /** Stand-in: makes this a defaulted registry. */
    public Registry<T> defaulted(ResourceLocation id) {
        this.defaultId = id;
        return this;
    }

    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> valueKey) {
        T value = byId.get(valueKey.m_135782_());
        return value == null ? Optional.empty() : Optional.of(holders.get(value));
    }

    public java.util.stream.Stream<T> m_123024_() { // stream
        return byId.values().stream();
    }

    /** byNameCodec: a value by its id. */
    public com.mojang.serialization.Codec<T> m_194605_() {
        return new com.mojang.serialization.Codec<>() {
            @Override
            public <O> com.mojang.serialization.DataResult<T> parse(com.mojang.serialization.DynamicOps<O> ops, O input) {
                return ops.getStringValue(input).flatMap(s -> {
                    ResourceLocation id = ResourceLocation.m_135820_(s);
                    T value = id == null ? null : byId.get(id);
                    return value != null ? com.mojang.serialization.DataResult.success(value)
                            : com.mojang.serialization.DataResult.error(() -> "Unknown registry key in " + key + ": " + s);
                });
            }
        };
    }

    /** holders: the holders of the registered values */
    public Stream<Holder.Reference<T>> m_203611_() {
        return byId.values().stream().map(holders::get);
    }

    /** asLookup */
    public HolderLookup<T> m_255303_() {
        return this::m_203636_;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
