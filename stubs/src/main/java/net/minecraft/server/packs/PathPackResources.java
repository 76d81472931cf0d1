// Stand-in for Minecraft: a data pack read from a directory (or the root of an opened jar).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final String packId;
    private final Path root;

    public PathPackResources(String packId, Path root) {
        this.packId = packId;
        this.root = root;
    }

    @Override
    public String packId() {
        return packId;
    }

    @Override
    public void listResources(String path, BiConsumer<ResourceLocation, IoSupplier<InputStream>> output) {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                String ns = nsDir.getFileName().toString().replace("/", "");
                Path base = nsDir.resolve(path);
                if (!Files.isDirectory(base)) {
                    continue;
                }
                List<Path> files;
                try (Stream<Path> walk = Files.walk(base)) {
                    files = walk.filter(Files::isRegularFile).sorted().toList();
                }
                for (Path file : files) {
                    String rel = StreamSupport.stream(nsDir.relativize(file).spliterator(), false)
                            .map(Path::toString).collect(Collectors.joining("/"));
                    ResourceLocation id = ResourceLocation.m_135820_(ns + ":" + rel);
                    // A file whose path makes no valid id is skipped silently here; Minecraft logs
                    // it as an invalid path.
                    if (id != null) {
                        output.accept(id, () -> Files.newInputStream(file));
                    }
                }
            }
        } catch (IOException e) {
            // Minecraft logs a failed listing and goes on; the stub throws instead.
            throw new UncheckedIOException("Cannot list pack " + packId, e);
        }
    }
}
