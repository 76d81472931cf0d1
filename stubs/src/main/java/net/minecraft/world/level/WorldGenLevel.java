// Stand-in for Minecraft: the level access world generation writes through.
package net.minecraft.world.level;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_(); // getSeed

    RegistryAccess m_9598_(); // registryAccess

    /** holderLookup: the registry's values by key, for parsers. */
    default <T> HolderLookup<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return m_9598_().<T>m_175515_(key).m_255303_();
    }
}
