/*
 * Loads fixture packs from the test resources straight through DefsLoader into a DefsSnapshot,
 * without a running game. The first test checks how each definitions folder lands in the
 * snapshot's maps. The second checks how item and mechanic overrides rank above the files. The
 * third checks that one malformed file fails the whole load. The load helper wraps one pack folder
 * in a MultiPackResourceManager under the id "file/<pack>", the id the error message quotes.
 */
package com.jaltefen.gy_trinket.core.defs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jaltefen.gy_trinket.core.defs.DefsManager.ItemDefinition;
import com.jaltefen.gy_trinket.core.defs.DefsManager.ParamValue;
import com.jaltefen.gy_trinket.core.defs.DefsManager.SpecialMechanicOverride;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.junit.jupiter.api.Test;

class DefsLoaderTest {

    /**
     * The item the sample pack assigns to a special mechanic set; also the key the override maps
     * use.
     */
    private static final String ITEM = "defs_test:module_a";

    /** Loads one pack of src/test/resources/defs_packs as the world's data pack "file/<pack>". */
    private static DefsSnapshot load(String pack, Map<String, ItemDefinition> itemOverrides,
            Map<String, SpecialMechanicOverride> mechanicOverrides) throws Exception {
        Path root = Path.of(DefsLoaderTest.class.getResource("/defs_packs/" + pack).toURI());
        // The last map argument is empty in every call here.
        return DefsLoader.load(new MultiPackResourceManager(List.of(new PathPackResources("file/" + pack, root))),
                itemOverrides, mechanicOverrides, Map.of());
    }

    @Test
    void eachFolderIsReadUnderItsIdRule() throws Exception {
        DefsSnapshot s = load("sample", Map.of(), Map.of());
        // Item sets and entity sets are kept in separate maps, so an item set id has no entry
        // among the entity sets.
        assertEquals(Set.of("minecraft:stone"), s.itemSets.get("sample_items"));
        assertFalse(s.entitySets.containsKey("sample_items"));
        assertEquals(List.of("turret_module_items"), s.specialMechanicSets.get(ITEM));
        assertEquals(Set.of(ITEM), s.itemSets.get("turret_module_items"));
        // Parameter defaults are keyed first by shield type, then by parameter name.
        assertEquals(new ParamValue(3), s.shieldTypeParamDefaults.get("basic").get("radius"));
        assertEquals(Set.of("defs_test:t2a", "defs_test:t2b"), s.finalModules.get("turret"));
        // "Defs_Test:Module_B" and "defs_test:module_b" in two files are one merged item
        ItemDefinition b = s.itemDefinitions.get("defs_test:module_b");
        // The values from both files end up in the one merged definition under the
        // drone_module_items set.
        assertEquals(Map.of("base_health", new ParamValue(9), "base_damage", new ParamValue(2)),
                b.values().get("drone_module_items"));
        assertEquals(List.of("drone_module_items"), s.specialMechanicSets.get("defs_test:module_b"));
        assertEquals(List.of("basic"), s.itemShieldTypes.get("defs_test:module_b"));
    }

    @Test
    void itemOverrideBeatsMechanicOverrideWhichBeatsTheFile() throws Exception {
        // A mechanic override that is not a removal, replacing the file's sets with the
        // war-machine set.
        SpecialMechanicOverride mechanic = new SpecialMechanicOverride(false, List.of("turret_war_machine_items"));
        // item sets its own mechanic sets; shieldsOnly leaves that argument null and only names
        // shield types.
        ItemDefinition item = new ItemDefinition(false, true, List.of("turret_point_defense_items"), null, null);
        ItemDefinition shieldsOnly = new ItemDefinition(false, null, null, List.of("basic"), null);

        assertEquals(List.of("turret_war_machine_items"),
                load("sample", Map.of(), Map.of(ITEM, mechanic)).specialMechanicSets.get(ITEM));
        // With both overrides present, the item override's list wins.
        assertEquals(List.of("turret_point_defense_items"),
                load("sample", Map.of(ITEM, item), Map.of(ITEM, mechanic)).specialMechanicSets.get(ITEM));
        // an item override that says nothing of the mechanic leaves it to the mechanic override
        assertEquals(List.of("turret_war_machine_items"),
                load("sample", Map.of(ITEM, shieldsOnly), Map.of(ITEM, mechanic)).specialMechanicSets.get(ITEM));
        // a removed mechanic override drops the item the file keeps
        assertFalse(load("sample", Map.of(), Map.of(ITEM, new SpecialMechanicOverride(true, List.of())))
                .specialMechanicItems.contains(ITEM));
    }

    @Test
    void aFileWithAWrongFieldTypeFailsTheWholeLoad() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> load("bad", Map.of(), Map.of()));
        // The message names the definition's namespace, its path inside that namespace, and the
        // pack id.
        assertEquals("Invalid definition defs_bad:valtenex/item_shield_types/broken.json in pack file/bad", e.getMessage());
    }
}
