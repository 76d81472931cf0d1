// Stand-in for Minecraft: the resource manager over a stack of packs; a later pack's file wins.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public class MultiPackResourceManager implements ResourceManager {
    private final List<PackResources> packs;

    /** packs from lowest to highest priority */
    public MultiPackResourceManager(List<PackResources> packs) {
        this.packs = List.copyOf(packs);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        for (PackResources pack : packs) {
            pack.listResources(path, (id, opener) -> {
                if (filter.test(id)) {
                    out.put(id, new Resource(pack.packId(), opener));
                }
            });
        }
        return out;
    }
}
