// Stand-in for Forge: a config specification.
package net.minecraftforge.common;

public class ForgeConfigSpec {
}
