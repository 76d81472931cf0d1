/*
 * Writes the town1 layout straight into chunks from a gzipped binary resource instead of a
 * structure template. The first placeChunk call loads the file into static fields: the x/y/z size,
 * a palette of block states, and one byte per cell indexing that palette. Each later call writes
 * only the cells that fall inside the given chunk's 16x16 column.
 */
package com.jaltefen.gy_trinket.core.world;

import com.jaltefen.gy_trinket.valtenex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class TownTemplatePlacer {
    public static final BlockPos ORIGIN = new BlockPos(-93, 32, -93);

    private static final String RESOURCE = "/data/valtenex/structure/town1.bin";

    /**
     * These sizes are set while load reads the file. They are only meaningful once dense is
     * non-null.
     */
    private static int sizeX;
    private static int sizeY;
    private static int sizeZ;
    private static BlockState[] palette;
    private static byte[] dense;

    private TownTemplatePlacer() {
    }

    public static void placeChunk(WorldGenLevel level, ChunkPos chunkPos) {
        // If a load fails, dense stays null, so every later call tries the load again and then
        // returns without placing anything.
        if (dense == null) load(level);
        if (dense == null) return;
        int chunkX = chunkPos.m_45604_();
        int chunkZ = chunkPos.m_45605_();
        // This rejects chunks whose 16-block span misses the template's x or z range. With origin
        // x -93, a chunk spanning -112..-97 is skipped, while one spanning -96..-81 is kept.
        if (chunkX + 15 < ORIGIN.m_123341_() || chunkX > ORIGIN.m_123341_() + sizeX - 1
                || chunkZ + 15 < ORIGIN.m_123343_() || chunkZ > ORIGIN.m_123343_() + sizeZ - 1) {
            return;
        }

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = 0; y < sizeY; y++) {
            int worldY = ORIGIN.m_123342_() + y;
            for (int z = 0; z < 16; z++) {
                int worldZ = chunkZ + z;
                int localZ = worldZ - ORIGIN.m_123343_();
                if (localZ < 0 || localZ >= sizeZ) continue;
                for (int x = 0; x < 16; x++) {
                    int worldX = chunkX + x;
                    int localX = worldX - ORIGIN.m_123341_();
                    if (localX < 0 || localX >= sizeX) continue;
                    // Cells are stored x-fastest, then z, then y. With sizeX 4 and sizeZ 3, the
                    // cell y=1, z=2, x=3 is at index (1*3 + 2)*4 + 3 = 23.
                    int index = (y * sizeZ + localZ) * sizeX + localX;
                    // The byte is read as unsigned, so indices 0 to 254 address the palette.
                    int paletteIndex = dense[index] & 0xFF;
                    // 0xFF marks a cell that is left untouched
                    if (paletteIndex == 0xFF) continue;
                    BlockState state = palette[paletteIndex];
                    cursor.m_122178_(worldX, worldY, worldZ);
                    // An air cell is written only where the world currently holds a block, while a
                    // non-air cell always overwrites what is there.
                    if (state.m_60795_()) {
                        if (!level.m_8055_(cursor).m_60795_()) {
                            level.m_7731_(cursor, state, 2);
                        }
                    } else {
                        level.m_7731_(cursor, state, 2);
                    }
                }
            }
        }
    }

    /**
     * Synchronized and re-checked so concurrent callers load the file once. The expected layout
     * is: magic, three ints for the minimum corner, three ints for the size, a palette count, the
     * palette entries, and then sizeX*sizeY*sizeZ cell bytes.
     */
    private static synchronized void load(WorldGenLevel level) {
        if (dense != null) return;
        try (InputStream raw = TownTemplatePlacer.class.getResourceAsStream(RESOURCE)) {
            if (raw == null) {
                valtenex.LOGGER.error("[town1] runtime cache missing: {}", RESOURCE);
                return;
            }
            try (DataInputStream in = new DataInputStream(new GZIPInputStream(raw))) {
                byte[] magic = new byte[4];
                in.readFully(magic);
                if (magic[0] != 'T' || magic[1] != '1' || magic[2] != 'B' || magic[3] != '1') {
                    throw new IOException("bad town1.bin magic");
                }
                int minX = in.readInt();
                in.readInt(); // min Y, not checked
                int minZ = in.readInt();
                sizeX = in.readInt();
                sizeY = in.readInt();
                sizeZ = in.readInt();
                // Only x and z are checked against ORIGIN, because placement uses ORIGIN's y
                // rather than the y stored in the file.
                if (minX != ORIGIN.m_123341_() || minZ != ORIGIN.m_123343_()) {
                    throw new IOException("town1.bin x/z origin mismatch: " + minX + "," + minZ);
                }

                int paletteCount = in.readInt();
                BlockState[] loadedPalette = new BlockState[paletteCount];
                HolderLookup<Block> blocks = level.m_246945_(Registries.f_256747_);
                for (int i = 0; i < paletteCount; i++) {
                    String name = readString(in);
                    int propertyCount = in.readUnsignedShort();
                    // The name and its property pairs are joined into block-state syntax, such as
                    // name[a=1,b=2], for the parser.
                    StringBuilder id = new StringBuilder(name);
                    if (propertyCount > 0) {
                        id.append('[');
                        for (int p = 0; p < propertyCount; p++) {
                            if (p > 0) id.append(',');
                            id.append(readString(in)).append('=').append(readString(in));
                        }
                        id.append(']');
                    }
                    loadedPalette[i] = BlockStateParser.m_245437_(
                            blocks, id.toString(), false).f_234748_();
                }

                int cells = sizeX * sizeY * sizeZ;
                byte[] loadedDense = new byte[cells];
                in.readFully(loadedDense);
                // palette is published before dense, so a caller that sees dense non-null also has
                // the palette it indexes.
                palette = loadedPalette;
                dense = loadedDense;
                valtenex.LOGGER.info("[town1] runtime cache ready: {}x{}x{}, {} palette, {} bytes",
                        sizeX, sizeY, sizeZ, paletteCount, cells);
            }
        } catch (Exception e) {
            // Any read or parse failure leaves dense null, so placeChunk keeps skipping placement.
            dense = null;
            valtenex.LOGGER.error("[town1] failed to load runtime cache", e);
        }
    }

    /**
     * Each string is an unsigned-short byte length followed by that many UTF-8 bytes, which limits
     * a string to 65535 bytes.
     */
    private static String readString(DataInputStream in) throws IOException {
        int length = in.readUnsignedShort();
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
