// Stand-in for Minecraft: structures placed together by one placement, each with a weight.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public record StructureSet(List<StructureSelectionEntry> structures, StructurePlacement placement) {
    public static final Codec<StructureSet> CODEC = RecordCodecBuilder.create(i -> i.group(
            StructureSelectionEntry.CODEC.listOf().fieldOf("structures").forGetter(StructureSet::structures),
            StructurePlacement.CODEC.fieldOf("placement").forGetter(StructureSet::placement))
            .apply(i, StructureSet::new));

    /** A structure (by id) and its weight in the set. */
    public record StructureSelectionEntry(ResourceLocation structure, int weight) {
        /**
         * Weight takes any int here, where Minecraft's codec rejects values below 1; the structure
         * stays an unresolved id.
         */
        public static final Codec<StructureSelectionEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.xmap(ResourceLocation::new, ResourceLocation::toString).fieldOf("structure")
                        .forGetter(StructureSelectionEntry::structure),
                Codec.INT.fieldOf("weight").forGetter(StructureSelectionEntry::weight))
                .apply(i, StructureSelectionEntry::new));
    }
}
