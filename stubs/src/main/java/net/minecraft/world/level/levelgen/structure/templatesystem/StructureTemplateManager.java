// Stand-in for Minecraft: loads structure templates (data/<namespace>/structures/<path>.nbt) from
// the class path, once each; a missing one is an empty template.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new ConcurrentHashMap<>();

    public StructureTemplate m_230359_(ResourceLocation id) { // getOrCreate
        return templates.computeIfAbsent(id, StructureTemplateManager::load);
    }

    private static StructureTemplate load(ResourceLocation id) {
        StructureTemplate template = new StructureTemplate();
        String path = "/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        // Only the class path is searched, not data packs or the world's generated structures as
        // in Minecraft; a missing file gives an empty template in both.
        try (InputStream in = StructureTemplateManager.class.getResourceAsStream(path)) {
            if (in != null) {
                template.load(NbtIo.m_128928_(new DataInputStream(new GZIPInputStream(in))));
            }
        } catch (IOException e) {
            // A read failure throws here, whereas Minecraft logs it and falls back to an empty
            // template.
            throw new IllegalStateException("Bad structure template " + id, e);
        }
        return template;
    }
}
