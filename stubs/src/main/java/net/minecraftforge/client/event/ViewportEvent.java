// Stand-in for Forge: posted on the game bus while the camera's view is set up; RenderFog carries the fog
// distances the game computed, and a listener that cancels it has its own distances used instead.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    /**
     * Drops camera and partialTick, which Forge exposes.
     */
    protected ViewportEvent(Camera camera, double partialTick) {
    }

    public static class RenderFog extends ViewportEvent {
        private final FogRenderer.FogMode mode;
        private float farPlaneDistance;
        private float nearPlaneDistance;

        public RenderFog(FogRenderer.FogMode mode, FogType type, Camera camera, float partialTick,
                float nearPlaneDistance, float farPlaneDistance) {
            super(camera, partialTick);
            // Drops the fog type, which Forge's getType returns.
            this.mode = mode;
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public FogRenderer.FogMode getMode() {
            return mode;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }

        public float getNearPlaneDistance() {
            return nearPlaneDistance;
        }

        public void setFarPlaneDistance(float distance) {
            this.farPlaneDistance = distance;
        }

        public void setNearPlaneDistance(float distance) {
            this.nearPlaneDistance = distance;
        }
    }
}
