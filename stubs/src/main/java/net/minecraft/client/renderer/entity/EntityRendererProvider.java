// Stand-in for Minecraft: makes an entity renderer from the client's render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Carries only the block dispatcher and model set; the game's context also holds the item
     * renderer, resource manager and font.
     */
    class Context {
        private final BlockRenderDispatcher blockRenderDispatcher;
        private final EntityModelSet modelSet;

        public Context(BlockRenderDispatcher blockRenderDispatcher, EntityModelSet modelSet) {
            this.blockRenderDispatcher = blockRenderDispatcher;
            this.modelSet = modelSet;
        }

        public BlockRenderDispatcher m_234597_() {
            return blockRenderDispatcher;
        }

        public ModelPart m_174023_(ModelLayerLocation location) {
            return modelSet.m_171103_(location);
        }
    }
}
