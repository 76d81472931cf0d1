// Stand-in for Forge: the logical side of a tick.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
