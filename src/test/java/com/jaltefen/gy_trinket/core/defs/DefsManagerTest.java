/*
 * Writes small data packs into the world's datapacks folder and runs the reload command. It then
 * checks that DefsManager, ThreatExclusions and the attribute defaults on the server pick them up.
 * In finally, each test deletes its pack and reloads again, so the definitions go back to their
 * earlier state before the checks after the try block.
 */
package com.jaltefen.gy_trinket.core.defs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.attribute.AttributeManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class DefsManagerTest {

    /**
     * Creates the parent folders first, so a nested definition file can be written in one call.
     */
    private static void write(Path file, String json) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    @Test
    void aDataPackInTheWorldFolderIsLoadedOnServerDataLoad() throws IOException {
        Launcher game = GameTest.game();
        Path pack = game.gameDir().resolve("world/datapacks/defs_start");
        Path defs = pack.resolve("data/defs_start/valtenex");
        // The pack namespace and the file name under special_mechanics form the item id
        // defs_start:test_module used below.
        write(defs.resolve("special_mechanics/test_module.json"), "{\"sets\": [\"turret_module_items\"]}");
        write(defs.resolve("item_sets/threat_excluded_entities.json"), "{\"entities\": [\"minecraft:ender_pearl\"]}");
        write(defs.resolve("item_definitions/values.json"),
                "{\"items\": {\"defs_start:test_module\": {\"values\": {\"turret_module_items\": {\"base_health\": 45}}}}}");
        try {
            game.runCommand("reload");
            assertEquals(Set.of("turret_module_items"), DefsManager.getEffectiveSpecialMechanicSets("defs_start:test_module"));
            assertTrue(ThreatExclusions.contains("minecraft:ender_pearl"));
            // Looking up by entity type gives the same answer as the id string.
            assertTrue(ThreatExclusions.contains(EntityType.f_20484_));
            // The definition's 45 replaces the 30 fallback, both in the server lookup and in the
            // client-side lookup.
            assertEquals(45.0, DefsManager.resolveMechanicValueForItem(game.server(), "defs_start:test_module",
                    "turret_module_items", "base_health", 30.0));
            assertEquals(45.0, DefsManager.clientResolveMechanicValueForItem("defs_start:test_module",
                    "turret_module_items", "base_health", 30.0));
        } finally {
            try (Stream<Path> files = Files.walk(pack)) {
                // Sorting in reverse puts the deepest paths first, so each folder is already empty
                // when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            game.runCommand("reload");
        }
        // Once the pack is gone and data is reloaded, the exclusion disappears, which shows it
        // came only from this pack.
        assertFalse(ThreatExclusions.contains("minecraft:ender_pearl"));
    }

    @Test
    void attributeDefinitionsSetTheDefaultsTheFinalDamageHandlersRead() throws IOException {
        Launcher game = GameTest.game();
        ServerPlayer player = game.player();
        Path pack = game.gameDir().resolve("world/datapacks/defs_attributes");
        write(pack.resolve("data/defs_attributes/valtenex/attribute_definitions/x.json"), "{\"attributes\": ["
                + "{\"id\": \"coating\", \"defaultValue\": 3}, {\"id\": \"reshaping_damage_reduction\", "
                + "\"defaultValue\": 25}, {\"id\": \"player_damage_reduction\", \"defaultValue\": 0.5}]}");
        try {
            game.runCommand("reload");
            game.runCommand("hurt 10");
            // (10 - 3 coating) x 0.75 after reshaping x 0.5
            assertEquals(player.m_21233_() - 2.625F, player.m_21223_(), 1.0E-4);
        } finally {
            try (Stream<Path> files = Files.walk(pack)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            game.runCommand("reload");
            // Refills the health lost to the hurt command so later tests start at full health.
            player.m_21153_(player.m_21233_());
        }
        // With the pack removed, the multiplier attribute is back at its default of 1.0.
        assertEquals(1.0, AttributeManager.getPlayerAttribute(player.m_20148_(), "player_damage_reduction"));
    }
}
