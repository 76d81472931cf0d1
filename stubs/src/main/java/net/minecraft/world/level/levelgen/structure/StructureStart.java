// Stand-in for Minecraft: a structure's start in one chunk, with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, new PiecesContainer(List.of())); // INVALID_START

    private final Structure structure;
    private final PiecesContainer pieces;
    private BoundingBox box;

    public StructureStart(Structure structure, PiecesContainer pieces) {
        this.structure = structure;
        this.pieces = pieces;
    }

    public BoundingBox m_73601_() { // getBoundingBox
        if (box == null) {
            // The pieces' box alone; Minecraft widens it through the structure's adjustBoundingBox
            // for terrain adaptation.
            box = pieces.calculateBoundingBox();
        }
        return box;
    }

    /** placeInChunk: each piece that reaches the chunk box places its blocks there. */
    public void m_226850_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        List<StructurePiece> list = pieces.pieces();
        if (list.isEmpty()) {
            return;
        }
        BoundingBox first = list.get(0).m_73547_();
        BlockPos center = first.getCenter();
        BlockPos pivot = new BlockPos(center.m_123341_(), first.minY(), center.m_123343_());
        // No afterPlace step on the structure runs after this loop, unlike Minecraft.
        for (StructurePiece piece : list) {
            if (piece.m_73547_().intersects(chunkBox)) {
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }

    public boolean m_73603_() { // isValid
        return !pieces.isEmpty();
    }

    public Structure getStructure() {
        return structure;
    }

    public List<StructurePiece> getPieces() {
        return pieces.pieces();
    }
}
