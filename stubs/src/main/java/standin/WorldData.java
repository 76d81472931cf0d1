// Stand-in launcher part: reads the world-generation data on the class path (data/<ns>/...) into the
// server's data registries through their codecs, binds the biome tags, and makes a ServerLevel for
// every dimension the data holds, posting LevelEvent.Load for each level.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorldData {
    private static final Logger LOGGER = LoggerFactory.getLogger("WorldData");

    private WorldData() {
    }

    /** Loads the data registries, then makes the data's levels and posts their load events. */
    public static void load(MinecraftServer server) {
        BuiltInRegistries.registry(Registries.BIOME_SOURCE).register(new ResourceLocation("fixed"), FixedBiomeSource.CODEC);
        BuiltInRegistries.registry(Registries.STRUCTURE_PLACEMENT)
                .register(new ResourceLocation("random_spread"), RandomSpreadStructurePlacement.CODEC);
        Registry<DimensionType> types = decodeAll(server.dataRegistry(Registries.DIMENSION_TYPE), "dimension_type", DimensionType.CODEC);
        Registry<Biome> biomes = decodeAll(server.dataRegistry(Registries.BIOME), "worldgen/biome", Biome.CODEC);
        bindTags(biomes, "tags/worldgen/biome");
        decodeAll(server.dataRegistry(Registries.f_256944_), "worldgen/structure", Structure.f_226553_);
        decodeAll(server.dataRegistry(Registries.STRUCTURE_SET), "worldgen/structure_set", StructureSet.CODEC);
        for (Map.Entry<ResourceLocation, JsonElement> e : read("dimension").entrySet()) {
            LevelStem stem = decode(LevelStem.CODEC, e.getValue(), e.getKey());
            DimensionType type = stem == null ? null : types.m_6612_(stem.type()).orElse(null);
            if (type == null) {
                LOGGER.error("Dimension {} not loaded: no generator or dimension type", e.getKey());
                continue;
            }
            server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, e.getKey()), type,
                    stem.generator()));
        }
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
    }

    private static <T> Registry<T> decodeAll(Registry<T> registry, String folder, Codec<? extends T> codec) {
        for (Map.Entry<ResourceLocation, JsonElement> e : read(folder).entrySet()) {
            T value = decode(codec, e.getValue(), e.getKey());
            if (value != null) {
                registry.register(e.getKey(), value);
            }
        }
        return registry;
    }

    /** The decoded value, or null (logged, as a data pack error) if the data does not decode. */
    private static <T> T decode(Codec<T> codec, JsonElement json, ResourceLocation id) {
        // A file that fails to decode is logged and skipped, or its partial result kept, and
        // loading goes on, where vanilla's registry data load gathers such errors and then fails.
        return codec.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(msg -> LOGGER.error("Bad data {}: {}", id, msg)).orElse(null);
    }

    /** Each tag file's "values" (ids, or "#" and another tag) bound onto the registry's holders. */
    private static <T> void bindTags(Registry<T> registry, String folder) {
        Map<ResourceLocation, JsonElement> files = read(folder);
        Map<T, List<TagKey<T>>> tagsOf = new HashMap<>();
        for (ResourceLocation tag : files.keySet()) {
            for (ResourceLocation id : members(files, tag, new ArrayList<>())) {
                T value = registry.m_6612_(id).orElse(null);
                if (value == null) {
                    LOGGER.error("Unknown {} in tag {}", id, tag);
                    continue;
                }
                tagsOf.computeIfAbsent(value, v -> new ArrayList<>()).add(TagKey.m_203882_(registry.m_123023_(), tag));
            }
        }
        tagsOf.forEach((value, tags) -> registry.m_203693_(value).m_205769_(tags));
    }

    private static List<ResourceLocation> members(Map<ResourceLocation, JsonElement> files, ResourceLocation tag,
            List<ResourceLocation> out) {
        JsonElement file = files.get(tag);
        if (file == null) {
            LOGGER.error("Unknown tag {}", tag);
            return out;
        }
        // Entries must be plain strings, so the object form with "id" and "required" that vanilla
        // tag files accept fails here, and the "replace" field is ignored.
        for (JsonElement v : file.getAsJsonObject().getAsJsonArray("values")) {
            String s = v.getAsString();
            if (s.startsWith("#")) {
                members(files, new ResourceLocation(s.substring(1)), out);
            } else {
                out.add(new ResourceLocation(s));
            }
        }
        return out;
    }

    /** The JSON files under data/<namespace>/<folder>/ on the class path, by id. */
    private static Map<ResourceLocation, JsonElement> read(String folder) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                // Roots that are not plain directories, such as those inside a jar, are skipped,
                // so data packed in a jar is not read, unlike vanilla's packs.
                if (!url.getProtocol().equals("file")) {
                    continue;
                }
                Path data = Paths.get(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : (Iterable<Path>) files::iterator) {
                                String rel = dir.relativize(f).toString().replace('\\', '/');
                                if (rel.endsWith(".json")) {
                                    try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                                        out.putIfAbsent(new ResourceLocation(ns.getFileName().toString(),
                                                rel.substring(0, rel.length() - 5)), JsonParser.parseReader(r));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + folder, e);
        }
        return out;
    }
}
