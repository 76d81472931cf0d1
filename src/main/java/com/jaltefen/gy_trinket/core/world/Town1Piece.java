/*
 * Places the "valtenex:town1" template through the vanilla template-piece machinery. The first
 * constructor creates a fresh piece at a given origin. The second rebuilds a saved piece from its
 * tag using the same settings(), so saved and freshly generated pieces place the same way.
 */
package com.jaltefen.gy_trinket.core.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places the "valtenex:town1" template with no rotation or mirroring.
 */
public class Town1Piece extends TemplateStructurePiece {

    private static final ResourceLocation TEMPLATE = new ResourceLocation("valtenex", "town1");

    public Town1Piece(StructureTemplateManager manager, BlockPos origin) {
        super(ModWorldgen.TOWN1_PIECE.get(), 0, manager, TEMPLATE, "town1",
                settings(), origin);
    }

    public Town1Piece(StructureTemplateManager manager, CompoundTag tag) {
        super(ModWorldgen.TOWN1_PIECE.get(), tag, manager, ignored -> settings());
    }

    /**
     * A new settings object is built on each call rather than shared, so one piece cannot alter
     * another's settings.
     */
    private static StructurePlaceSettings settings() {
        return new StructurePlaceSettings()
                .m_74379_(Rotation.NONE)
                .m_74377_(Mirror.NONE)
                .m_74392_(true);
    }

    /**
     * Left empty, so data markers inside the template place nothing extra.
     */
    @Override
    protected void m_213704_(String markerName, BlockPos markerPos,
                             ServerLevelAccessor level, RandomSource random, BoundingBox box) {
    }
}
