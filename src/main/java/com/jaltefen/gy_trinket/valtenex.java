/*
 * Mod entry point: the constructor builds nine modules, sorts them with order so each comes after
 * the modules its requires() names, then calls register on each in that order. commonSetup, added
 * to the mod event bus, later calls setup on each module in the same order. Both phases share one
 * ModuleContext built around the mod event bus.
 */
package com.jaltefen.gy_trinket;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.bootstrap.modules.AttributeModule;
import com.jaltefen.gy_trinket.bootstrap.modules.CompatModule;
import com.jaltefen.gy_trinket.bootstrap.modules.ConfigModule;
import com.jaltefen.gy_trinket.bootstrap.modules.DamageModule;
import com.jaltefen.gy_trinket.bootstrap.modules.NetworkModule;
import com.jaltefen.gy_trinket.bootstrap.modules.RegistryModule;
import com.jaltefen.gy_trinket.bootstrap.modules.ShieldModule;
import com.jaltefen.gy_trinket.bootstrap.modules.StorageModule;
import com.jaltefen.gy_trinket.bootstrap.modules.TickModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 主类 —— 创建各模块, 按 requires() 排序, 构造期 register, 通用设置期 setup. */
@Mod("valtenex")
public class valtenex {

    public static final Logger LOGGER = LoggerFactory.getLogger("valtenex");

    /**
     * Fixed at construction in dependency order; the register and setup passes both walk this same
     * list.
     */
    private final List<GyModule> modules;
    private final ModuleContext ctx;

    public valtenex() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        this.ctx = new ModuleContext(modBus);
        // The listed order is kept wherever requires() imposes nothing, so it acts as the
        // tie-breaker.
        this.modules = order(List.of(new ConfigModule(), new TickModule(), new RegistryModule(), new CompatModule(),
                new AttributeModule(), new DamageModule(), new ShieldModule(), new StorageModule(), new NetworkModule()));
        for (GyModule module : modules) {
            module.register(ctx);
            LOGGER.info("Module {} registered", module.id());
        }
        // Setup waits for FMLCommonSetupEvent, which fires after mod construction, so every
        // register call has finished before any setup call.
        modBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        for (GyModule module : modules) {
            module.setup(ctx);
            LOGGER.info("Module {} set up", module.id());
        }
    }

    /**
     * Orders the modules so that each one follows every module whose id it requires; the given
     * order is kept where nothing requires otherwise.
     */
    public static List<GyModule> order(List<GyModule> modules) {
        Map<String, GyModule> byId = new HashMap<>();
        for (GyModule module : modules) {
            byId.put(module.id(), module);
        }
        List<GyModule> ordered = new ArrayList<>();
        Set<String> done = new HashSet<>();
        // Depth-first visit of each module in input order; done is shared across all roots, so a
        // module already placed is skipped.
        for (GyModule module : modules) {
            // Each root gets a fresh path set; path holds only the current chain of requirements,
            // for cycle detection.
            visit(module, byId, done, new HashSet<>(), ordered);
        }
        return ordered;
    }

    private static void visit(GyModule module, Map<String, GyModule> byId, Set<String> done,
            Set<String> path, List<GyModule> ordered) {
        if (done.contains(module.id())) {
            return;
        }
        // A module already on the current path means requires() loops back to it; e.g. if A
        // requires B and B requires A, visiting A reaches B and then A again, which throws here.
        if (!path.add(module.id())) {
            throw new IllegalStateException("Module dependency cycle through " + module.id());
        }
        for (String required : module.requires()) {
            GyModule dep = byId.get(required);
            // An id that names no module throws instead of being skipped.
            if (dep == null) {
                throw new IllegalStateException(
                        "Module " + module.id() + " requires unknown module " + required);
            }
            visit(dep, byId, done, path, ordered);
        }
        // Post-order: a module is appended only after all its requirements; e.g. for input [X, Y]
        // where X requires Y, the result is [Y, X].
        path.remove(module.id());
        done.add(module.id());
        ordered.add(module);
    }
}
