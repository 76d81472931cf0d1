// Stand-in for Minecraft: the pieces of a structure start.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {
    public boolean isEmpty() {
        return pieces.isEmpty();
    }

    /** The box around every piece. */
    public BoundingBox calculateBoundingBox() {
        // With no pieces this throws IndexOutOfBoundsException, whereas Minecraft's
        // PiecesContainer throws an IllegalStateException.
        BoundingBox first = pieces.get(0).m_73547_();
        BoundingBox box = new BoundingBox(first.minX(), first.minY(), first.minZ(), first.maxX(), first.maxY(), first.maxZ());
        for (StructurePiece piece : pieces) {
            box.encapsulate(piece.m_73547_());
        }
        return box;
    }
}
