// Stand-in for Minecraft: a structure piece that places a saved structure template.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected StructureTemplate template;
    protected StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager,
            ResourceLocation location, String templateName, StructurePlaceSettings settings, BlockPos pos) {
        super(type, genDepth, manager.m_230359_(location).m_74633_(settings, pos));
        this.templateName = templateName;
        this.templatePosition = pos;
        this.template = manager.m_230359_(location);
        this.placeSettings = settings;
    }

    /** Reloads a saved piece: the template by its saved name, the settings from the factory. */
    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
            Function<ResourceLocation, StructurePlaceSettings> settingsFactory) {
        super(type, tag);
        this.templateName = tag.m_128461_("Template");
        this.templatePosition = new BlockPos(tag.m_128451_("TPX"), tag.m_128451_("TPY"), tag.m_128451_("TPZ"));
        ResourceLocation location = new ResourceLocation(templateName);
        this.template = manager.m_230359_(location);
        this.placeSettings = settingsFactory.apply(location);
        this.boundingBox = template.m_74633_(placeSettings, templatePosition);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("TPX", templatePosition.m_123341_());
        tag.m_128405_("TPY", templatePosition.m_123342_());
        tag.m_128405_("TPZ", templatePosition.m_123343_());
        tag.m_128359_("Template", templateName);
    }

    /** Places the template's blocks inside the chunk box, then hands each data marker there to the piece. */
    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        placeSettings.setBoundingBox(chunkBox);
        // After the markers, Minecraft also swaps each placed jigsaw block for its saved final
        // state; this stub leaves jigsaw blocks as they were placed.
        if (template.m_230328_(level, templatePosition, pivot, placeSettings, random, 2)) {
            // Markers come from dataMarkers, which takes any block with DATA-mode nbt and offsets
            // it by the unrotated template position; Minecraft keeps only structure blocks and
            // moves their positions by the settings' rotation and mirror.
            for (StructureTemplate.DataMarker marker : template.dataMarkers(templatePosition)) {
                if (chunkBox.m_260866_(marker.pos().m_123341_(), marker.pos().m_123342_(), marker.pos().m_123343_())) {
                    m_213704_(marker.name(), marker.pos(), level, random, chunkBox);
                }
            }
        }
    }

    /** handleDataMarker */
    protected abstract void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random,
            BoundingBox box);
}
