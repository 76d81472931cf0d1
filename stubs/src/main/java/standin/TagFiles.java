// Stand-in for the item-tag part of a data load: every item's holder is bound to the tags that
// data/<ns>/tags/items/**.json define for it ("values": ids or #tags), so each reload starts from
// the data packs' item tags alone.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

public final class TagFiles {
    private TagFiles() {
    }

    public static void bindItemTags(ResourceManager manager) {
        bind(manager, BuiltInRegistries.f_257033_, "tags/items");
    }

    private static <T> void bind(ResourceManager manager, Registry<T> registry, String dir) {
        Map<ResourceLocation, List<String>> files = new HashMap<>();
        for (Map.Entry<ResourceLocation, Resource> e
                : manager.m_214159_(dir, id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation tag = new ResourceLocation(e.getKey().m_135827_(),
                    path.substring(dir.length() + 1, path.length() - ".json".length()));
            try (Reader reader = e.getValue().m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<String> values = json.getAsJsonArray("values").asList().stream()
                        .map(JsonElement::getAsString).toList();
                files.computeIfAbsent(tag, k -> new ArrayList<>()).addAll(values);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        Map<T, Set<TagKey<T>>> tagsOf = new HashMap<>();
        for (ResourceLocation tag : files.keySet()) {
            TagKey<T> key = TagKey.m_203882_(registry.m_123023_(), tag);
            for (T value : resolve(registry, files, tag, new HashSet<>())) {
                tagsOf.computeIfAbsent(value, v -> new HashSet<>()).add(key);
            }
        }
        registry.m_203611_().forEach(holder -> holder.m_205769_(tagsOf.getOrDefault(holder.m_203334_(), Set.of())));
    }

    private static <T> Set<T> resolve(Registry<T> registry, Map<ResourceLocation, List<String>> files,
            ResourceLocation tag, Set<ResourceLocation> seen) {
        if (!seen.add(tag) || !files.containsKey(tag)) {
            return Set.of();
        }
        Set<T> out = new HashSet<>();
        for (String entry : files.get(tag)) {
            if (entry.startsWith("#")) {
                out.addAll(resolve(registry, files, new ResourceLocation(entry.substring(1)), seen));
            } else {
                // Unknown ids, and tags without a file, are dropped quietly here, where vanilla
                // fails the tag with an error for a missing required entry.
                registry.m_6612_(new ResourceLocation(entry)).ifPresent(out::add);
            }
        }
        return out;
    }
}
