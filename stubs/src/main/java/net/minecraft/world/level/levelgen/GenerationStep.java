// Stand-in for Minecraft: the carving and decoration steps of chunk generation.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Locale;

public class GenerationStep {
    public enum Decoration {
        RAW_GENERATION, LAKES, LOCAL_MODIFICATIONS, UNDERGROUND_STRUCTURES, SURFACE_STRUCTURES,
        STRONGHOLDS, UNDERGROUND_ORES, UNDERGROUND_DECORATION, FLUID_SPRINGS, VEGETAL_DECORATION,
        TOP_LAYER_MODIFICATION;

        /** Stand-in: by its lower-case name, as in data. */
        public static final Codec<Decoration> CODEC = new Codec<>() {
            @Override
            public <T> DataResult<Decoration> parse(DynamicOps<T> ops, T input) {
                return ops.getStringValue(input).flatMap(name -> {
                    for (Decoration d : values()) {
                        if (d.name().toLowerCase(Locale.ROOT).equals(name)) {
                            return DataResult.success(d);
                        }
                    }
                    return DataResult.error(() -> "Unknown generation step: " + name);
                });
            }
        };
    }

    public enum Carving {
        AIR, LIQUID
    }
}
