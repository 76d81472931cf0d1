// Stand-in for Minecraft: a source of resource files. The stand-in client's assets are the class path's, which
// ShaderInstance reads directly, so the provider is only handed along.
package net.minecraft.server.packs.resources;

public interface ResourceProvider {
}
