// Stand-in for Forge: the Forge registries, each a view of the vanilla built-in registry of the
// same key.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Forge has many more registries; only these eight exist here.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = view(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = view(Registries.f_256913_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = view(Registries.f_256939_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = view(Registries.f_256922_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = view(Registries.f_256840_);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = view(Registries.f_256890_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = view(Registries.f_256798_);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = view(Registries.f_256764_);

    private static <V> IForgeRegistry<V> view(ResourceKey<Registry<V>> key) {
        Registry<V> registry = BuiltInRegistries.registry(key);
        return new IForgeRegistry<V>() {
            @Override
            public ResourceKey<Registry<V>> getRegistryKey() {
                return key;
            }

            @Override
            public ResourceLocation getKey(V value) {
                return registry.m_7981_(value);
            }

            @Override
            public V getValue(ResourceLocation id) {
                return registry.m_7745_(id);
            }
        };
    }
}
