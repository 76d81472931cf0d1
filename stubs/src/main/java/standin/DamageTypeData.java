// Stand-in for the world's damage-type registry load: each data/<ns>/damage_type/<name>.json of
// the data packs becomes damage type <ns>:<name> (its message_id), unless already there.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeData {
    private static final String FOLDER = "damage_type";

    private DamageTypeData() {
    }

    public static void load(ResourceManager manager) {
        DamageTypes.bootstrap();
        Registry<DamageType> registry = BuiltInRegistries.registry(Registries.f_268580_);
        for (Map.Entry<ResourceLocation, Resource> e : manager.m_214159_(FOLDER, p -> p.m_135815_().endsWith(".json")).entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(),
                    path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
            if (registry.m_7804_(id)) {
                continue;
            }
            try (Reader reader = e.getValue().m_215508_()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only message_id is read here; the game's damage type format also reads scaling
                // and exhaustion, which this stub never reads.
                registry.register(id, new DamageType(json.get("message_id").getAsString()));
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot read damage type " + e.getKey(), ex);
            }
        }
    }
}
