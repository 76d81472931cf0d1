// Stand-in for Minecraft: how far a chunk has been generated; the stand-in generates a chunk in one
// go from having its structure starts to full.
package net.minecraft.world.level.chunk;

/**
 * Two statuses here; Minecraft has many more between.
 */
public final class ChunkStatus {
    /** Stand-in: structure starts made, no blocks yet. */
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus(1, "structure_starts");
    public static final ChunkStatus f_62326_ = new ChunkStatus(2, "full"); // FULL

    private final int index;
    private final String name;

    private ChunkStatus(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public boolean isOrAfter(ChunkStatus other) {
        return index >= other.index;
    }

    @Override
    public String toString() {
        return name;
    }
}
