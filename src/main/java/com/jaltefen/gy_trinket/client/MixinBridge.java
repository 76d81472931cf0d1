package com.jaltefen.gy_trinket.client;

/**
 * Mixin 与渲染代码之间共享状态的桥梁类。
 * <p>
 * 用于控制第一人称受击晃动（bob hurt）是否被跳过。
 */
public class MixinBridge {

    /**
     * This field is written and read without synchronization, so it is meant to be used from the
     * render thread only.
     */
    private static boolean suppressBobHurt = false;

    private MixinBridge() {
    }

    /**
     * 设置是否抑制第一人称受击晃动（bob hurt）。
     *
     * @param suppress 是否抑制 bobHurt
     */
    public static void setSuppressBobHurt(boolean suppress) {
        suppressBobHurt = suppress;
    }

    /**
     * 查询当前是否抑制第一人称受击晃动（bob hurt）。
     *
     * @return 如果 bobHurt 应被抑制返回 {@code true}
     */
    public static boolean isSuppressBobHurt() {
        return suppressBobHurt;
    }
}
