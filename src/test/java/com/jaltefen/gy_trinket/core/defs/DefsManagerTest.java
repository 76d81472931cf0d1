package com.jaltefen.gy_trinket.core.defs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class DefsManagerTest {

    private static void write(Path file, String json) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    @Test
    void aDataPackInTheWorldFolderIsLoadedOnServerDataLoad() throws IOException {
        Launcher game = GameTest.game();
        Path pack = game.gameDir().resolve("world/datapacks/defs_start");
        Path defs = pack.resolve("data/defs_start/valtenex");
        write(defs.resolve("special_mechanics/test_module.json"), "{\"sets\": [\"turret_module_items\"]}");
        write(defs.resolve("item_sets/threat_excluded_entities.json"), "{\"entities\": [\"minecraft:ender_pearl\"]}");
        write(defs.resolve("item_definitions/values.json"),
                "{\"items\": {\"defs_start:test_module\": {\"values\": {\"turret_module_items\": {\"base_health\": 45}}}}}");
        try {
            game.runCommand("reload");
            assertEquals(Set.of("turret_module_items"), DefsManager.getEffectiveSpecialMechanicSets("defs_start:test_module"));
            assertTrue(ThreatExclusions.contains("minecraft:ender_pearl"));
            assertTrue(ThreatExclusions.contains(EntityType.f_20484_));
            assertEquals(45.0, DefsManager.resolveMechanicValueForItem(game.server(), "defs_start:test_module",
                    "turret_module_items", "base_health", 30.0));
            assertEquals(45.0, DefsManager.clientResolveMechanicValueForItem("defs_start:test_module",
                    "turret_module_items", "base_health", 30.0));
        } finally {
            try (Stream<Path> files = Files.walk(pack)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            game.runCommand("reload");
        }
        assertFalse(ThreatExclusions.contains("minecraft:ender_pearl"));
    }
}
