// Stand-in for Minecraft: a holder getter over one registry.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
}
