/*
 * Checks that TownTemplatePlacer places a well-formed town grid and refuses one whose magic header
 * or origin does not match. grid builds a one-cell file in memory. placeWith loads a separate copy
 * of the placer class through a class loader that answers the town1.bin request with those bytes,
 * then calls its static placeChunk by reflection. After each attempt the test reads the block at
 * -93, 32, -93 and resets it with Blocks.f_50016_.
 */
package com.jaltefen.gy_trinket.core.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltefen.gy_trinket.GameTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TownTemplatePlacerTest {

    /** A gzipped one-cell town1.bin of gold block. */
    private static byte[] grid(String magic, int minX, int minZ) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            out.write(magic.getBytes(StandardCharsets.US_ASCII));
            for (int v : new int[] {minX, 32, minZ, 1, 1, 1, 1}) {
                out.writeInt(v);
            }
            out.writeUTF("minecraft:gold_block");
            out.writeShort(0);
            out.writeByte(0);
        }
        return bytes.toByteArray();
    }

    /** placeChunk of a TownTemplatePlacer of its own, which reads the given bytes as its town1.bin. */
    private static void placeWith(byte[] bin, WorldGenLevel level, ChunkPos chunk) throws Exception {
        String name = TownTemplatePlacer.class.getName();
        ClassLoader parent = TownTemplatePlacer.class.getClassLoader();
        // The placer class is defined here from the parent's class bytes rather than delegated.
        // The copy therefore has its own static state and its resource lookups reach the override
        // below. Every other class still comes from the parent.
        ClassLoader loader = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                if (!n.equals(name)) {
                    return super.loadClass(n, resolve);
                }
                // The lock plus findLoadedClass stop defineClass from running twice for the same
                // name, which would throw a LinkageError.
                synchronized (getClassLoadingLock(n)) {
                    Class<?> c = findLoadedClass(n);
                    if (c == null) {
                        try (InputStream in = parent.getResourceAsStream(n.replace('.', '/') + ".class")) {
                            byte[] b = in.readAllBytes();
                            c = defineClass(n, b, 0, b.length);
                        } catch (IOException e) {
                            throw new ClassNotFoundException(n, e);
                        }
                    }
                    return c;
                }
            }

            @Override
            public InputStream getResourceAsStream(String n) {
                // Only the exact path data/valtenex/structure/town1.bin gets the test bytes; every
                // other name uses the normal lookup.
                return n.equals("data/valtenex/structure/town1.bin") ? new ByteArrayInputStream(bin)
                        : super.getResourceAsStream(n);
            }
        };
        // placeChunk is found as a public method taking WorldGenLevel and ChunkPos and is called
        // with a null receiver, so it must be static. Any exception it throws arrives wrapped in
        // an InvocationTargetException.
        loader.loadClass(name).getMethod("placeChunk", WorldGenLevel.class, ChunkPos.class).invoke(null, level, chunk);
    }

    @Test
    void aGridWithBadMagicOrAnotherOriginIsRefused() throws Exception {
        ServerLevel level = GameTest.game().server().m_129783_();
        BlockPos cell = new BlockPos(-93, 32, -93);
        // Using the chunk that holds the cell makes sure the one-cell grid at -93, -93 falls
        // inside the chunk being placed.
        ChunkPos chunk = new ChunkPos(cell);
        try {
            placeWith(grid("T1B1", -93, -93), level, chunk);
            assertEquals(Blocks.GOLD_BLOCK, level.m_8055_(cell).m_60734_());
            // The cell is reset after the accepted grid so that the two refused attempts can be
            // seen to leave it unchanged.
            level.m_7731_(cell, Blocks.f_50016_.m_49966_(), 2);

            // This grid changes only the magic. The next keeps the good magic but moves minX by
            // one to -92, and both must leave the cell as it was.
            placeWith(grid("T1B2", -93, -93), level, chunk);
            assertEquals(Blocks.f_50016_, level.m_8055_(cell).m_60734_());
            placeWith(grid("T1B1", -92, -93), level, chunk);
            assertEquals(Blocks.f_50016_, level.m_8055_(cell).m_60734_());
        } finally {
            level.m_7731_(cell, Blocks.f_50016_.m_49966_(), 2);
        }
    }
}
