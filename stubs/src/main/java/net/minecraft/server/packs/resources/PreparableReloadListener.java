// Stand-in for Minecraft: something that reloads from the server's data packs (see ResourceManagerReloadListener).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
