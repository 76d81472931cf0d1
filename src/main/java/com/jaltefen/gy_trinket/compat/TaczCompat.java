/*
 * Logs at init when the TACZ mod is loaded; no flag is kept, so nothing here can query the result
 * later.
 */
package com.jaltefen.gy_trinket.compat;

import com.jaltefen.gy_trinket.valtenex;

import net.minecraftforge.fml.ModList;

/** TACZ 兼容开关 —— 仅在 TACZ 已加载时启用. */
public final class TaczCompat {

    private static final String TACZ_MODID = "tacz";

    private TaczCompat() {}

    public static void init() {
        if (ModList.get().isLoaded(TACZ_MODID)) {
            valtenex.LOGGER.info("TACZ detected: gun compatibility enabled");
        }
    }
}
