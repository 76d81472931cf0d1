/*
 * Boots the shared game, then goes through each deferred register the mod declares. For every
 * entry a register holds, the lookup by that entry's id in the register's target registry must
 * return the very same object. The loop counts the entries it checks, so registers that turn out
 * empty cannot pass with nothing checked.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.blocks.ModBlockEntities;
import com.jaltefen.gy_trinket.blocks.ModBlocks;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.entity.meteor.MeteorEntities;
import com.jaltefen.gy_trinket.core.sound.ModSounds;
import com.jaltefen.gy_trinket.core.world.ModChunkGenerators;
import com.jaltefen.gy_trinket.core.world.ModWorldgen;
import com.jaltefen.gy_trinket.items.ModCreativeModeTabs;
import com.jaltefen.gy_trinket.items.ModItems;
import com.jaltefen.gy_trinket.items.ModMenus;
import com.jaltefen.gy_trinket.particle.ModParticles;
import com.jaltefen.gy_trinket.registry.ModRecipes;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

class RegistryModuleTest {

    @Test
    void everyDeferredEntryResolvesThroughItsRegistryAfterTheStart() {
        // The launcher's start must run before any entry is read, because each lookup below
        // depends on registration having already happened.
        GameTest.game();
        List<DeferredRegister<?>> registers = List.of(ModBlocks.BLOCKS, ModBlockEntities.BLOCK_ENTITIES,
                ModItems.ITEMS, ModRecipes.SERIALIZERS, ModMenus.MENUS, ModCreativeModeTabs.CREATIVE_MODE_TABS,
                ModParticles.PARTICLE_TYPES, ModSounds.SOUND_EVENTS, ModChunkGenerators.CHUNK_GENERATORS,
                ModWorldgen.STRUCTURE_TYPES, ModWorldgen.STRUCTURE_PIECE_TYPES, ModEntities.ENTITIES,
                MeteorEntities.ENTITIES);
        int entries = 0;
        for (DeferredRegister<?> register : registers) {
            for (RegistryObject<?> entry : register.getEntries()) {
                // Identity is compared, not equality: the registry must hand back the exact object
                // the deferred entry holds. The entry id serves as the failure message.
                assertSame(entry.get(), BuiltInRegistries.registry(register.getRegistryKey()).m_7745_(entry.getId()),
                        entry.getId().toString());
                entries++;
            }
        }
        // A lower bound on the count keeps the test from passing when every register is empty and
        // the loop body never runs.
        assertTrue(entries > 20);
    }
}
