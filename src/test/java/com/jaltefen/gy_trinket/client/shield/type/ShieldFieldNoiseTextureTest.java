/*
 * Checks that fillPixels writes a full SIZE × SIZE RGBA buffer, that two fills give identical
 * bytes, and that each of the four channels holds more than 16 distinct values.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class ShieldFieldNoiseTextureTest {

    @Test
    void theNoiseIsTheSameOnEveryFillAndVaries() {
        int size = ShieldFieldNoiseTexture.SIZE * ShieldFieldNoiseTexture.SIZE * 4;
        ByteBuffer first = ByteBuffer.allocate(size);
        ByteBuffer second = ByteBuffer.allocate(size);
        ShieldFieldNoiseTexture.fillPixels(first);
        ShieldFieldNoiseTexture.fillPixels(second);
        assertEquals(size, first.position());
        // flip sets each limit to the written size, so equals compares only the filled bytes.
        assertEquals(first.flip(), second.flip());
        for (int channel = 0; channel < 4; channel++) {
            int c = channel;
            assertTrue(IntStream.range(0, size / 4).map(i -> first.get(i * 4 + c) & 255).distinct().count() > 16,
                    "channel " + c + " varies");
        }
    }
}
