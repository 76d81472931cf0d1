package com.jaltefen.gy_trinket.core.defs;

/**
 * 机制数值定义 —— 各机制组 (set) 数值键的默认值. 本模组没有另行登记的默认值,
 * 各键的默认值就是读取它的代码所给的后备值.
 */
public final class MechanicValueDefs {

    private MechanicValueDefs() {
    }

    /** The registered default for (set, key), else the fallback; no set registers one of its own. */
    public static double defaultValueOf(String set, String key, double fallback) {
        return fallback;
    }
}
