// Stand-in for the server's data-pack (re)load: the mods' resources on the class path (pack
// "mod_resources") under the world's datapacks/<pack>/ folders (packs "file/<pack>", by name), then
// AddReloadListenerEvent on the game bus and each listener run on the new resource manager.
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerData {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerData");
    private static final Map<URI, FileSystem> JARS = new HashMap<>();

    private ServerData() {
    }

    /** Loads the data packs of the world in gameDir/world and hands them to every reload listener. */
    public static void reload(Path gameDir) {
        List<PackResources> packs = new ArrayList<>();
        for (Path root : classPathRoots()) {
            packs.add(new PathPackResources("mod_resources", root));
        }
        Path datapacks = gameDir.resolve("world").resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> dirs = Files.list(datapacks)) {
                // Only folders become packs here; the game also loads .zip files in the datapacks
                // folder.
                for (Path dir : dirs.filter(Files::isDirectory).sorted().toList()) {
                    packs.add(new PathPackResources("file/" + dir.getFileName(), dir));
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot list " + datapacks, e);
            }
        }
        MultiPackResourceManager manager = new MultiPackResourceManager(packs);
        DamageTypeData.load(manager);
        LOGGER.info("Loading data packs: {}", packs.stream().map(PackResources::packId).distinct().toList());
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        // Only ResourceManagerReloadListener instances run here; the game runs the reload of every
        // listener added to the event.
        for (PreparableReloadListener listener : event.getListeners()) {
            if (listener instanceof ResourceManagerReloadListener simple) {
                simple.m_6213_(manager);
            }
        }
        Recipes.MANAGER.m_6213_(manager);
        TagFiles.bindItemTags(manager);
        // Tags are bound by now; listeners may add to the item holders' tags.
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(RegistryAccess.BUILT_IN, false));
    }

    /** The class-path entries (folders or jars) that hold a top-level data/ folder. */
    private static List<Path> classPathRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources("data");
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                if (uri.getScheme().equals("file")) {
                    roots.add(Paths.get(uri).getParent());
                } else if (uri.getScheme().equals("jar")) {
                    URI jar = URI.create(uri.toString().substring(0, uri.toString().indexOf("!/")));
                    FileSystem fs = JARS.get(jar);
                    if (fs == null) {
                        fs = FileSystems.newFileSystem(jar, Map.of());
                        JARS.put(jar, fs);
                    }
                    roots.add(fs.getPath("/"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list the class path's data folders", e);
        }
        return roots;
    }
}
