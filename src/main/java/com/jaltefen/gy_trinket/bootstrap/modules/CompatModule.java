/*
 * Starts the Curios, TACZ and FTB Quests compatibility hooks in register. It declares that the
 * module with id core.registry is needed first.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.compat.CuriosCompat;
import com.jaltefen.gy_trinket.compat.FtbQuestsCompat;
import com.jaltefen.gy_trinket.compat.TaczCompat;

import java.util.Set;

/** 可选模组兼容 —— Curios / TACZ / FTB Quests. */
public final class CompatModule implements GyModule {

    @Override
    public String id() {
        return "core.compat";
    }

    @Override
    public Set<String> requires() {
        // Must match the string that RegistryModule.id() returns exactly.
        return Set.of("core.registry");
    }

    @Override
    public void register(ModuleContext ctx) {
        // The three init calls are made with no check here, so handling an absent optional mod is
        // left to each init method.
        CuriosCompat.init();
        TaczCompat.init();
        FtbQuestsCompat.init();
    }
}
