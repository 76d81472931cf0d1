// Stand-in for Forge: the dimension special effects by effects id, filled at client setup from
// RegisterDimensionSpecialEffectsEvent; an unknown id gets the overworld's effects.
package net.minecraftforge.client;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DimensionSpecialEffectsManager {
    private static final DimensionSpecialEffects DEFAULT_EFFECTS = new DimensionSpecialEffects.OverworldEffects();
    private static Map<ResourceLocation, DimensionSpecialEffects> effects = Map.of();

    public static DimensionSpecialEffects getForType(ResourceLocation effectsId) {
        return effects.getOrDefault(effectsId, DEFAULT_EFFECTS);
    }

    /** Client setup: the game's overworld effects, then the mods' from the event on the mod bus. */
    public static void init(IEventBus modBus) {
        Map<ResourceLocation, DimensionSpecialEffects> map = new HashMap<>();
        // Only the overworld is preset here; Forge also presets the nether and end effects.
        map.put(new ResourceLocation("overworld"), DEFAULT_EFFECTS);
        modBus.post(new RegisterDimensionSpecialEffectsEvent(map));
        effects = Map.copyOf(map);
    }
}
