/*
 * Represents one ruined tower as a structure piece described by only its center and a seed. The
 * center and seed are written to and read back from the piece's tag, and the block list is rebuilt
 * from the seed rather than saved. On first placement the blueprint's cells are grouped by the
 * chunk they fall in, so each later per-chunk call only visits its own cells.
 */
package com.jaltefen.gy_trinket.core.world;

import com.jaltefen.gy_trinket.core.world.terrain.RuinedTowerBlueprint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * The ruined tower, built from {@link RuinedTowerBlueprint#build}.
 *
 * <p>The blueprint's block list is built once (lazily, on the thread that first needs it) and
 * bucketed by 16x16 chunk; {@link #m_213694_} then only looks up the list for the chunk it is
 * placing.
 */
public class RuinedTowerPiece extends StructurePiece {

    private final int centerX;
    private final int centerY;
    private final int centerZ;
    /**
     * Seeds the blueprint, so the same value always rebuilds the same tower cells after a reload.
     */
    private final long towerSeed;

    /**
     * Transient and filled lazily by buckets(); a piece read back from a tag starts with null
     * here.
     */
    private transient Map<Long, List<int[]>> buckets;

    /**
     * The bounding box is fixed at construction from the center, so it must enclose every block
     * the blueprint can place.
     */
    public RuinedTowerPiece(int centerX, int centerY, int centerZ, long towerSeed) {
        super(ModWorldgen.RUINED_TOWER_PIECE.get(), 0, makeBox(centerX, centerY, centerZ));
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.towerSeed = towerSeed;
    }

    public RuinedTowerPiece(CompoundTag tag) {
        super(ModWorldgen.RUINED_TOWER_PIECE.get(), tag);
        this.centerX = tag.m_128451_("CX");
        this.centerY = tag.m_128451_("CY");
        this.centerZ = tag.m_128451_("CZ");
        this.towerSeed = tag.m_128454_("Seed");
    }

    /** Blueprint footprint around the center, with margins below and above the tower. */
    private static BoundingBox makeBox(int centerX, int centerY, int centerZ) {
        // The box is sized from a blueprint built with seed 0, not the tower's own seed. For
        // center (100, 64, 200), radius 10 and height 30, the box spans x 90..110, y 40..142 and z
        // 190..210.
        RuinedTowerBlueprint blueprint = new RuinedTowerBlueprint(0L);
        int radius = blueprint.footprint();
        int belowGround = 24;
        int aboveTop = 48;
        return new BoundingBox(centerX - radius, centerY - belowGround, centerZ - radius,
                centerX + radius, centerY + blueprint.totalHeight() + aboveTop, centerZ + radius);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CX", this.centerX);
        tag.m_128405_("CY", this.centerY);
        tag.m_128405_("CZ", this.centerZ);
        tag.m_128356_("Seed", this.towerSeed);
    }

    /** Computed once, on demand, from the tower seed; keyed by chunk. */
    private synchronized Map<Long, List<int[]>> buckets() {
        if (this.buckets == null) {
            Map<Long, List<int[]>> built = new HashMap<>();
            RuinedTowerBlueprint blueprint = new RuinedTowerBlueprint(this.towerSeed);
            blueprint.build((dx, dy, dz, material) -> {
                int worldX = this.centerX + dx;
                int worldZ = this.centerZ + dz;
                long key = chunkKey(worldX >> 4, worldZ >> 4);
                built.computeIfAbsent(key, k -> new ArrayList<>(512))
                        .add(new int[] { dx, dy, dz, material.ordinal() });
            });
            // The field is assigned only after the whole map is built, so a later call never sees
            // a half-filled map.
            this.buckets = built;
        }
        return this.buckets;
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        // Puts chunkX in the high 32 bits and chunkZ, masked to unsigned, in the low 32, so every
        // pair gets a distinct key. For example, (-1, 2) becomes 0xFFFFFFFF00000002.
        return ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager,
                          ChunkGenerator generator, RandomSource random,
                          BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // The two ChunkPos fields must yield the same key as the x >> 4, z >> 4 bucketing above. A
        // null list means the tower has no cells in this chunk.
        List<int[]> cells = buckets().get(chunkKey(chunkPos.f_45578_, chunkPos.f_45579_));
        if (cells == null) return;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState[] palette = Palette.STATES;
        for (int[] cell : cells) {
            int x = this.centerX + cell[0];
            int y = this.centerY + cell[1];
            int z = this.centerZ + cell[2];
            // Cells in this chunk's column can still fall outside chunkBox, for example
            // vertically, and are skipped.
            if (!chunkBox.m_260866_(x, y, z)) continue;
            pos.m_122178_(x, y, z);
            // The palette is indexed by the material ordinal stored in the cell, so STATES must
            // keep Material.values() order.
            BlockState state = palette[cell[3]];
            if (state.m_60795_()) { // air cells only clear blocks that are there
                if (!level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, state, 2);
                }
                continue;
            }
            // Blocks of this kind already in the world are left in place.
            if (level.m_8055_(pos).m_60713_(Blocks.f_50752_)) {
                continue;
            }
            level.m_7731_(pos, state, 2);
        }
    }

    /** One default block state per blueprint material, looked up by its block id. */
    private static final class Palette {
        /**
         * Built when the class is first used, which is the first placement call. An id missing
         * from the block registry throws here and stops that placement.
         */
        private static final BlockState[] STATES =
                Arrays.stream(RuinedTowerBlueprint.Material.values())
                        .map(material -> BuiltInRegistries.f_256975_
                                .m_6612_(new ResourceLocation(material.blockId()))
                                .orElseThrow(() -> new IllegalStateException(
                                        "Unknown tower block " + material.blockId()))
                                .m_49966_())
                        .toArray(BlockState[]::new);
    }
}
