// Stand-in for Minecraft: the loaded recipes, read on each data load from data/<ns>/recipes/*.json
// through the serializer their "type" names, and the lookup of the first recipe of a type that
// matches a container.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager implements ResourceManagerReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /**
     * Loads in one synchronous step, unlike Minecraft's manager, which reads the JSON in a prepare
     * stage and applies it afterwards.
     */
    @Override
    public void m_6213_(ResourceManager resourceManager) {
        recipes.clear();
        Map<ResourceLocation, Resource> files = resourceManager.m_214159_("recipes", id -> id.m_135815_().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> e : files.entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(),
                    path.substring("recipes/".length(), path.length() - ".json".length()));
            try (Reader reader = e.getValue().m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Forge's manager also skips a recipe whose conditions fail, but this stub never
                // reads a "conditions" key.
                String type = json.has("type") ? json.get("type").getAsString() : "";
                ResourceLocation typeId = ResourceLocation.m_135820_(type);
                RecipeSerializer<?> serializer = typeId == null ? null
                        : BuiltInRegistries.registry(Registries.f_256764_).m_7745_(typeId);
                if (serializer == null) {
                    LOGGER.error("Parsing error loading recipe {}: Invalid or unsupported recipe type '{}'", id, type);
                    continue;
                }
                recipes.put(id, serializer.m_6729_(id, json));
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Parsing error loading recipe {}", id, ex);
            }
        }
        LOGGER.info("Loaded {} recipes", recipes.size());
    }

    /** getRecipeFor: the first recipe of the type whose matches accepts the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes.values()) {
            if (recipe.m_6671_() == type && recipe.m_5818_(container, level)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }
}
