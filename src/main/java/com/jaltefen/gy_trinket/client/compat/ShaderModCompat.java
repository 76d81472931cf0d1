package com.jaltefen.gy_trinket.client.compat;

import javax.annotation.Nullable;

/**
 * 光影模组兼容 —— 查询光影包 (Iris/Oculus) 的状态. 本构建不带光影模组,
 * 因此始终按"未使用光影包"作答: 不在阴影通道, 无光影深度纹理, 无渲染目标尺寸.
 */
public final class ShaderModCompat {

    private ShaderModCompat() {
    }

    /** Whether a shader pack's shadow pass is being drawn; effects skip it. */
    public static boolean isRenderingShadows() {
        return false;
    }

    /** Whether a shader pack is active, which moves the effects to AFTER_LEVEL. */
    public static boolean isShaderPackInUse() {
        // Because this stays false, shield particles draw directly at AFTER_PARTICLES and never
        // wait for AFTER_LEVEL.
        return false;
    }

    /** Same as {@link #isShaderPackInUse()}, under the name the island sky uses. */
    public static boolean isShadersEnabled() {
        return isShaderPackInUse();
    }

    /** The shader pack's scene depth texture; 0 or less means none. */
    public static int getIrisDepthTexture() {
        return 0;
    }

    /** The shader pack's depth texture before translucents; 0 or less means none. */
    public static int getIrisDepthTextureNoTranslucents() {
        return 0;
    }

    /** Width and height of the shader pack's g-buffers, or null without a pack. */
    public static @Nullable int[] getIrisRenderTargetSize() {
        // Callers must handle null. Both size queries return it here.
        return null;
    }

    /** The size the shader pack last built its targets for, or null without a pack. */
    public static @Nullable int[] getIrisCachedSize() {
        return null;
    }

    /** Asks the shader pack to rebuild its pipeline; nothing to do without one. */
    public static void reloadIrisPipeline() {
    }
}
