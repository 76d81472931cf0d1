/*
 * Runs periodic server work: at each END phase of the server tick, one shared counter goes up and
 * every task whose interval divides it runs. Tasks are kept by id, so re-registering an id
 * replaces that task.
 */
package com.jaltefen.gy_trinket.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** 周期任务 —— 每个任务每 intervalTicks 个服务器 tick 运行一次. */
public final class TickScheduler {

    private record Task(int intervalTicks, Runnable task) {
    }

    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();
    private static long serverTicks;

    private TickScheduler() {
    }

    /** Registers (or replaces) the task under this id. */
    public static void register(String id, int intervalTicks, Runnable task) {
        // Intervals below 1 become 1, so the modulo never divides by zero; an interval of 20 runs
        // at counts 20, 40, 60.
        TASKS.put(id, new Task(Math.max(1, intervalTicks), task));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        serverTicks++;
        for (Task task : TASKS.values()) {
            if (serverTicks % task.intervalTicks() == 0) {
                task.task().run();
            }
        }
    }
}
