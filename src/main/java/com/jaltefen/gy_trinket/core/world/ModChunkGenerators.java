package com.jaltefen.gy_trinket.core.world;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.registries.DeferredRegister;

/**
 * Registers the codec under the "valtenex" namespace so the "island" generator type can be named
 * in data.
 */
public class ModChunkGenerators {
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, "valtenex");

    /**
     * The supplier resolves only after the deferred register has been attached to an event bus.
     */
    public static final Supplier<Codec<? extends ChunkGenerator>> ISLAND =
            CHUNK_GENERATORS.register("island", () -> IslandChunkGenerator.CODEC);
}
