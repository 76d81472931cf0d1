// Stand-in for blaze3d: a piece of render work queued for the render thread.
package com.mojang.blaze3d.pipeline;

@FunctionalInterface
public interface RenderCall {
    void execute();
}
