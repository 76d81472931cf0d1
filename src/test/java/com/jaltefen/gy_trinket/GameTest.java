package com.jaltefen.gy_trinket;

import java.nio.file.Path;

import standin.Launcher;

/** The one game start that all tests share, as the launcher makes it. */
public final class GameTest {

    private GameTest() {
    }

    /**
     * The game directory is the absolute working directory, so every file a test writes or reads
     * lands under it.
     */
    public static Launcher game() {
        return Launcher.boot(Path.of("").toAbsolutePath());
    }
}
