/*
 * Sets up two deferred registers in the "valtenex" namespace, one for structure types and one for
 * structure piece types, and fills them with the tower and town entries through static
 * initialisers. Each structure type only hands back the codec it was given. Each piece type is a
 * factory that rebuilds a saved piece from its tag. Nothing becomes live until register attaches
 * both registers to the mod event bus.
 */
package com.jaltefen.gy_trinket.core.world;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModWorldgen {
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.f_256938_, "valtenex");
    public static final DeferredRegister<StructurePieceType> STRUCTURE_PIECE_TYPES =
            DeferredRegister.create(Registries.f_256786_, "valtenex");

    public static final RegistryObject<StructureType<?>> RUINED_TOWER =
            registerStructure("ruined_tower", RuinedTowerStructure.CODEC);
    public static final RegistryObject<StructureType<?>> ARCANE_TOWER =
            registerStructure("arcane_tower", RuinedTowerStructure.CODEC);
    /**
     * The piece factories receive the serialization context and the saved tag; the template-based
     * pieces also take the template manager from the context, while the ruined tower piece needs
     * only the tag.
     */
    public static final RegistryObject<StructurePieceType> ARCANE_TOWER_PIECE =
            STRUCTURE_PIECE_TYPES.register("arcane_tower",
                    () -> (context, tag) -> new ArcaneTowerPiece(context.f_226956_(), tag));
    public static final RegistryObject<StructureType<?>> TOWN1 =
            registerStructure("town1", Town1Structure.CODEC);
    public static final RegistryObject<StructurePieceType> TOWN1_PIECE =
            STRUCTURE_PIECE_TYPES.register("town1",
                    () -> (context, tag) -> new Town1Piece(context.f_226956_(), tag));
    public static final RegistryObject<StructurePieceType> RUINED_TOWER_PIECE =
            STRUCTURE_PIECE_TYPES.register("ruined_tower",
                    () -> (context, tag) -> new RuinedTowerPiece(tag));

    private ModWorldgen() {}

    /**
     * Wraps a codec in an anonymous StructureType whose single override returns it, so one helper
     * serves every structure type registered here.
     */
    private static <S extends Structure> RegistryObject<StructureType<?>> registerStructure(
            String name, Codec<S> codec) {
        return STRUCTURE_TYPES.register(name, () -> new StructureType<S>() {
            @Override
            public Codec<S> m_226884_() {
                return codec;
            }
        });
    }

    /**
     * Both registers must be attached during mod construction, or the RegistryObject fields above
     * never resolve and their get calls fail.
     */
    public static void register(IEventBus modEventBus) {
        STRUCTURE_TYPES.register(modEventBus);
        STRUCTURE_PIECE_TYPES.register(modEventBus);
    }
}
