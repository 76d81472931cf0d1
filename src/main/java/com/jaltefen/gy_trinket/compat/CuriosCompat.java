/*
 * Checks once, in init, whether the Curios mod is loaded and logs when it is; isCuriosLoaded reads
 * that stored flag, which stays false until init runs.
 */
package com.jaltefen.gy_trinket.compat;

import com.jaltefen.gy_trinket.valtenex;

import net.minecraftforge.fml.ModList;

/** Curios 兼容开关 —— 仅在 Curios 已加载时启用护盾槽位策略. */
public final class CuriosCompat {

    public static final String CURIOS_MODID = "curios";

    private static boolean curiosLoaded;

    private CuriosCompat() {}

    public static void init() {
        curiosLoaded = ModList.get().isLoaded(CURIOS_MODID);
        if (curiosLoaded) {
            valtenex.LOGGER.info("Curios detected: shield items follow the Curios shield slot policy");
        }
    }

    /** Whether init() found Curios loaded. */
    public static boolean isCuriosLoaded() {
        return curiosLoaded;
    }
}
