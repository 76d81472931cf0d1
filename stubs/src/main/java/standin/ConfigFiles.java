// Stand-in for Forge's config tracker: loads each config the mod registered from
// <gamedir>/config/<file name> as TOML, writing the defaults into a file that is missing.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigFiles {
    private static final Logger LOGGER = LoggerFactory.getLogger("ConfigFiles");

    private ConfigFiles() {
    }

    /** Loads (or reloads) every registered config under the game directory's config folder. */
    public static void loadAll(Path gameDir) {
        // As in FML: tables keep the order the spec defines their entries in.
        Config.setInsertionOrderPreserved(true);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            // Server configs load here too, from config/, not Forge's per-world serverconfig
            // folder, and no ModConfigEvent.Loading is posted.
            load(config, gameDir.resolve("config").resolve(config.getFileName()));
        }
    }

    private static void load(ModConfig config, Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig toml = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        toml.load();
        config.getSpec().setConfig(toml);
        if (!existed) {
            toml.save();
        }
        LOGGER.info("{} config {} {}", config.getType(), existed ? "loaded from" : "written to", file);
    }
}
