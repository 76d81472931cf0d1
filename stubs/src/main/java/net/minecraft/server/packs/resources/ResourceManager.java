// Stand-in for Minecraft: the server's view of its data packs' files.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** listResources: the files under data/<ns>/<path>/ whose location passes the filter, sorted by location. */
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
}
