// Stand-in for Forge's network: which way a play packet goes.
package net.minecraftforge.network;

/**
 * Forge also has login directions; this stub has only the two play ones.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
