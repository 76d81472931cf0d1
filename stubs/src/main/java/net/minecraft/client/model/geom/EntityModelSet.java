// Stand-in for Minecraft: the registered layer definitions, baked into part trees on request.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    /**
     * The game's set loads its layers on each resource reload, while here they are fixed at
     * construction.
     */
    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) {
        this.roots = Map.copyOf(roots);
    }

    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }

    public Map<ModelLayerLocation, LayerDefinition> roots() {
        return roots;
    }
}
