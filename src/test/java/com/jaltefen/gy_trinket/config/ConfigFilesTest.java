/*
 * Checks the config files under config/valtenex in the game directory. ConfigFiles.loadAll writes
 * a missing file with defaults, reads edited values back, clamps values out of range and writes
 * the clamped value back. A value set at run time appears in the file straight away. The first
 * test edits files on disk, so it keeps both original texts and writes them back and reloads in
 * finally. The second test checks the lookup of turret module item lists by item id.
 */
package com.jaltefen.gy_trinket.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.items.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.ConfigFiles;
import standin.Launcher;

class ConfigFilesTest {

    @Test
    void filesGetDefaultsAreReadBackAndKeepRunTimeChanges() throws IOException {
        Launcher game = GameTest.game();
        Path dir = game.gameDir().resolve("config/valtenex");
        Path common = dir.resolve("valtenex-common.toml");
        Path client = dir.resolve("valtenex-client.toml");
        String commonText = Files.readString(common);
        String clientText = Files.readString(client);
        try {
            // A start without the client file writes it with the defaults.
            Files.delete(client);
            ConfigFiles.loadAll(game.gameDir());
            assertTrue(Files.readString(client).contains("opacity = 100"));

            // An edited value is read back on the next start; one out of range is clamped.
            Files.writeString(client, Files.readString(client).replace("opacity = 100", "opacity = 40"));
            // replaceAll with a pattern is used because the file's current per-layer value is not
            // known; whatever number is there becomes 2.5.
            Files.writeString(common, Files.readString(common)
                    .replaceAll("coatingReductionPerLayer = [0-9.]+", "coatingReductionPerLayer = 2.5"));
            ConfigFiles.loadAll(game.gameDir());
            assertEquals(40, ClientConfig.SHIELD_PARTICLE_OPACITY.get());
            assertEquals(2.5, Config.getCoatingReductionPerLayer());
            Files.writeString(client, Files.readString(client).replace("opacity = 40", "opacity = 250"));
            ConfigFiles.loadAll(game.gameDir());
            // 250 is above the allowed range, so the reload clamps it to 100 and also rewrites the
            // file with 100, which the next assertion checks.
            assertEquals(100, ClientConfig.SHIELD_PARTICLE_OPACITY.get());
            assertTrue(Files.readString(client).contains("opacity = 100"));

            // A value set at run time is in the file at once.
            boolean stagger = Config.SHIELD_RING_STAGGER.get();
            // Setting the opposite of the current value makes sure the file text really changes,
            // so the check cannot pass on the old text.
            Config.SHIELD_RING_STAGGER.set(!stagger);
            assertTrue(Files.readString(common).contains("ringStagger = " + !stagger));
        } finally {
            Files.writeString(common, commonText);
            Files.writeString(client, clientText);
            ConfigFiles.loadAll(game.gameDir());
        }
    }

    @Test
    void anItemIsListedOnlyWhenItsIdIsInTheList() {
        GameTest.game();
        // The turret module is in the turret-module list but not in the war-machine list, and the
        // turret part is in neither.
        assertTrue(Config.isTurretModuleItem(ModItems.TURRET_MODULE.get()));
        assertFalse(Config.isTurretModuleItem(ModItems.TURRET_PART.get()));
        assertFalse(Config.isTurretWarMachineModuleItem(ModItems.TURRET_MODULE.get()));
    }
}
