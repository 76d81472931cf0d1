// Stand-in for Minecraft: the built-in registries, made per key on first use; the launcher posts
// a RegisterEvent for each of them in the order they were made.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final Registry<Block> f_256975_ =
            registry(Registries.f_256747_).defaulted(new net.minecraft.resources.ResourceLocation("minecraft", "air"));
    public static final Registry<Item> f_257033_ = registry(Registries.f_256913_);
    public static final Registry<EntityType<?>> f_256780_ = registry(Registries.f_256939_);

    /** Stand-in: the built-in registry for a key, made if there is none yet. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, k -> new Registry<>(key));
    }

    /** Stand-in: the built-in registry for a key, or null. */
    public static synchronized Registry<?> byKey(ResourceKey<?> key) {
        return REGISTRIES.get(key);
    }

    /** Stand-in: every built-in registry, in the order they were made. */
    public static synchronized List<Registry<?>> all() {
        return new ArrayList<>(REGISTRIES.values());
    }
}
