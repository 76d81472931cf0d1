// Stand-in for Minecraft: a block entity type (here only the type of its registry).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
}
