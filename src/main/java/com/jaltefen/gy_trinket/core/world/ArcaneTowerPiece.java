/*
 * Places one fixed template, valtenex:arcane_tower, as a single structure piece. The first
 * constructor creates a new piece at a block position. The second rebuilds a piece from saved tag
 * data. Both take their placement settings from settings(), so a reloaded piece is placed exactly
 * as it was when first created. The data-marker hook is left empty.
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

public class ArcaneTowerPiece extends TemplateStructurePiece {

    private static final ResourceLocation TEMPLATE = new ResourceLocation("valtenex", "arcane_tower");

    public ArcaneTowerPiece(StructureTemplateManager templateManager, BlockPos pos) {
        super(ModWorldgen.ARCANE_TOWER_PIECE.get(), 0, templateManager, TEMPLATE, "arcane_tower", settings(), pos);
    }

    public ArcaneTowerPiece(StructureTemplateManager templateManager, CompoundTag tag) {
        // The lambda ignores the template id it is passed and returns the same settings as the
        // first constructor.
        super(ModWorldgen.ARCANE_TOWER_PIECE.get(), tag, templateManager, id -> settings());
    }

    private static StructurePlaceSettings settings() {
        // A new settings object is built on each call. Rotation.NONE and Mirror.NONE keep the
        // template in its saved orientation.
        return new StructurePlaceSettings().m_74379_(Rotation.NONE).m_74377_(Mirror.NONE).m_74392_(true);
    }

    @Override
    protected void m_213704_(String name, BlockPos pos,
            ServerLevelAccessor level, RandomSource random, BoundingBox box) {
        // Data markers are ignored.
    }
}
