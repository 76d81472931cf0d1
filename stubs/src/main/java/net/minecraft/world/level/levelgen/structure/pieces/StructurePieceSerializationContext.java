// Stand-in for Minecraft: what a structure piece needs to be saved or loaded.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Minecraft's context also carries the resource manager and registry access.
 */
public record StructurePieceSerializationContext(StructureTemplateManager f_226956_) {
}
