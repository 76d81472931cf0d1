// Stand-in for Minecraft: decides which chunks may hold a structure set's starts.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;

public abstract class StructurePlacement {
    /** The placement type named by "type" decodes the rest. */
    public static final Codec<StructurePlacement> CODEC = BuiltInRegistries.registry(Registries.STRUCTURE_PLACEMENT)
            .m_194605_().dispatch("type", StructurePlacement::codec, c -> c);

    protected abstract Codec<? extends StructurePlacement> codec();

    /** Stand-in: isStructureChunk for a level seed. */
    public abstract boolean isStructureChunk(long seed, int chunkX, int chunkZ);
}
