/*
 * Registers a task on a period of 3 ticks and runs nine server ticks. The task must fire three
 * times, exactly three ticks apart. The one-element array lets the lambda read the loop's current
 * tick.
 */
package com.jaltefen.gy_trinket.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltefen.gy_trinket.GameTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class TickSchedulerTest {

    @Test
    void aTaskRunsOnEveryNthServerTickAndNotBetween() {
        Launcher game = GameTest.game();
        List<Integer> ranAt = new ArrayList<>();
        int[] tick = {0};
        TickScheduler.register("test_every_third", 3, () -> ranAt.add(tick[0]));
        for (tick[0] = 1; tick[0] <= 9; tick[0]++) {
            game.tickServer();
        }
        assertEquals(3, ranAt.size());
        // Only the spacing is checked, not the first tick, so the test passes whatever phase the
        // every-3 schedule starts on.
        assertEquals(ranAt.get(0) + 3, ranAt.get(1));
        assertEquals(ranAt.get(1) + 3, ranAt.get(2));
    }
}
