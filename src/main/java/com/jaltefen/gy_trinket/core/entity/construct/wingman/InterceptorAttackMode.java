/*
 * Two attack modes; byName matches case-insensitively and falls back to RANGED for null or unknown
 * names.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import java.util.Locale;

/** 拦截者攻击模式 —— 名称随菜单数据传输, 未知名称回落到远程模式. */
public enum InterceptorAttackMode {
    RANGED,
    MELEE;

    public static InterceptorAttackMode byName(String name) {
        if (name != null) {
            for (InterceptorAttackMode mode : values()) {
                // Locale.ROOT keeps the upper-casing independent of the default locale.
                if (mode.name().equals(name.toUpperCase(Locale.ROOT))) {
                    return mode;
                }
            }
        }
        return RANGED;
    }
}
