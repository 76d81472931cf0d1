package com.jaltefen.gy_trinket.client.shield.type;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

/**
 * Creates a seamless RGBA noise texture for the shield field.
 * <ul>
 *   <li><b>R</b> — macro waves (large-scale flow)</li>
 *   <li><b>G</b> — mid-scale detail (surface variation)</li>
 *   <li><b>B</b> — micro turbulence (heat shimmer / roughness)</li>
 *   <li><b>A</b> — gap mask (product of two noise layers)</li>
 * </ul>
 * <p>
 * All channels use periodic value noise so the texture tiles with
 * {@code GL_REPEAT} without visible seams. Generated on first use,
 * with mipmaps built via {@link GL30#glGenerateMipmap}.
 */
public final class ShieldFieldNoiseTexture {

    public static final int SIZE = 256;

    /**
     * -1 means no texture has been created; every positive value is checked against the GL context
     * before it is reused.
     */
    private static int textureId = -1;

    private ShieldFieldNoiseTexture() {}

    static int getTextureId() {
        // glIsTexture catches an id that became invalid, for example after the context was
        // recreated, and rebuilds the texture.
        if (textureId > 0 && GL11.glIsTexture(textureId)) {
            return textureId;
        }
        textureId = createTexture();
        return textureId;
    }

    static void release() {
        int id = textureId;
        // The field is cleared first, so the next getTextureId call creates a new texture even if
        // the deletion is deferred.
        textureId = -1;
        if (id <= 0) return;
        if (RenderSystem.isOnRenderThread()) {
            GL11.glDeleteTextures(id);
        } else {
            // GL calls must run on the render thread, so off-thread callers queue the deletion.
            RenderSystem.recordRenderCall(() -> GL11.glDeleteTextures(id));
        }
    }

    private static int createTexture() {
        ByteBuffer pixels = MemoryUtil.memAlloc(SIZE * SIZE * 4);
        try {
            fillPixels(pixels);
            // Flip sets the limit to the written size, because glTexImage2D reads from position to
            // limit.
            pixels.flip();

            int id = GL11.glGenTextures();
            RenderSystem.bindTexture(id);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            // Resets the unpack state that other code may have left set, so the buffer is read as
            // tightly packed rows of 4-byte pixels.
            GlStateManager._pixelStore(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            GlStateManager._pixelStore(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GlStateManager._pixelStore(GL11.GL_UNPACK_ALIGNMENT, 4);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, SIZE, SIZE, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
            // The mipmaps must exist, because the min filter samples from them.
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
            return id;
        } finally {
            // The native buffer is freed on every path, including GL failures. GL has already
            // copied the pixels by this point.
            MemoryUtil.memFree(pixels);
        }
    }

    /**
     * Writes SIZE * SIZE RGBA bytes from the buffer's current position; the caller must provide at
     * least 262144 bytes remaining.
     */
    public static void fillPixels(ByteBuffer pixels) {
        for (int y = 0; y < SIZE; y++) {
            float v = y / (float) SIZE;
            for (int x = 0; x < SIZE; x++) {
                float u = x / (float) SIZE;
                float r = periodicFbm3(u, v, 8, 101, 211, 307);   // macro waves
                float g = periodicFbm3(u, v, 8, 409, 521, 613);   // mid detail
                float b = periodicFbm3(u, v, 16, 701, 809, 907);  // micro turbulence
                // The product of two noises in 0..1 leans toward low values, so gaps show where
                // both layers are high.
                float a = periodicNoise(u, v, 24, 1013) *        // gap mask
                          periodicNoise(u, v, 48, 1103);
                pixels.put(toByte(r));
                pixels.put(toByte(g));
                pixels.put(toByte(b));
                pixels.put(toByte(a));
            }
        }
    }

    /**
     * Three-octave periodic fBm; each octave has its own seed and
     * doubles the period of the previous one.
     */
    private static float periodicFbm3(float u, float v, int basePeriod, int s0, int s1, int s2) {
        float n0 = periodicNoise(u, v, basePeriod, s0);
        float n1 = periodicNoise(u, v, basePeriod * 2, s1);
        float n2 = periodicNoise(u, v, basePeriod * 4, s2);
        // The weights add up to 1.0, so the result stays in [0, 1).
        return n0 * 0.54F + n1 * 0.30F + n2 * 0.16F;
    }

    /**
     * Seamless value noise with a fixed integer period on each axis.
     * The 2-D lattice wraps at {@code period} so the texture tiles.
     */
    private static float periodicNoise(float u, float v, int period, int seed) {
        float px = u * period;
        float py = v * period;
        int ix0 = (int) Math.floor(px);
        int iy0 = (int) Math.floor(py);
        float fx = px - ix0;
        float fy = py - iy0;
        // Smoothstep weights hide the lattice lines in the interpolated values.
        fx = fx * fx * (3F - 2F * fx);
        fy = fy * fy * (3F - 2F * fy);

        // Wrapping the lattice at the period makes column period-1 blend into column 0, which
        // makes the texture tile. Every period used divides SIZE evenly.
        int x0 = Math.floorMod(ix0, period);
        int y0 = Math.floorMod(iy0, period);
        int x1 = (x0 + 1) % period;
        int y1 = (y0 + 1) % period;

        float a = hash21(x0, y0, seed);
        float b = hash21(x1, y0, seed);
        float c = hash21(x0, y1, seed);
        float d = hash21(x1, y1, seed);

        float ab = a + (b - a) * fx;
        float cd = c + (d - c) * fx;
        return ab + (cd - ab) * fy;
    }

    private static float hash21(int x, int y, int seed) {
        // Int overflow is intended here; the multiplications wrap in two's complement to scramble
        // the coordinates.
        int h = x * 374761393 + y * 668265263 + seed * 1442695041;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= h >>> 16;
        return ((h & 0xFFFFFF) * 0x1.0p-24F);
    }

    private static byte toByte(float v) {
        // Values from 128 to 255 become negative bytes in Java, but the bit pattern is still the
        // unsigned value that GL reads.
        return (byte) Math.round(Math.max(0F, Math.min(1F, v)) * 255F);
    }
}
