/*
 * Holds a weighted table of block states: each block's default state is repeated weight times in a
 * flat array of 100 entries. A uniform index therefore picks each block with odds equal to its
 * weight in percent. pick maps a hash to an entry deterministically, while random draws an entry
 * from a RandomSource.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MeteorPalette {
    private static final BlockState[] WEIGHTED;

    static {
        List<BlockState> states = new ArrayList<>(100);
        add(states, Blocks.f_152550_, 18);
        add(states, Blocks.f_152551_, 14);
        add(states, Blocks.f_152496_, 14);
        add(states, Blocks.f_50137_, 10);
        add(states, Blocks.f_152597_, 8);
        add(states, Blocks.f_50730_, 10);
        add(states, Blocks.f_50334_, 8);
        add(states, Blocks.f_50069_, 6);
        add(states, Blocks.f_152595_, 7);
        add(states, Blocks.f_50734_, 5);
        WEIGHTED = states.toArray(new BlockState[0]);
    }

    private MeteorPalette() {}

    private static void add(List<BlockState> states, Block block, int weight) {
        BlockState state = block.m_49966_();
        for (int i = 0; i < weight; i++) {
            states.add(state);
        }
    }

    public static BlockState pick(long hash) {
        // floorMod keeps negative hashes inside 0..99. For example, hash -1 maps to 99, which is
        // the last entry for Blocks.f_50734_, and hash 0 maps to the first entry, for
        // Blocks.f_152550_.
        int index = Math.floorMod(hash, WEIGHTED.length);
        return WEIGHTED[index];
    }

    public static BlockState random(RandomSource random) {
        // Indexes the same table as pick, so both methods follow the same weights.
        return WEIGHTED[random.m_188503_(WEIGHTED.length)];
    }
}
