/*
 * Starts the game and then checks that its data load puts the random-build pool tag on the turret
 * module and the architect fuselage, and leaves it off the turret part.
 */
package com.jaltefen.gy_trinket.core.random_build;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.items.ModItems;

import org.junit.jupiter.api.Test;

class BuildPoolTagInjectorTest {

    @Test
    void theStartsDataLoadTagsThePoolItemsOnly() {
        // The return value is unused; the call only makes sure the game and its data load are
        // running before any tag is read.
        GameTest.game();
        assertTrue(ModItems.TURRET_MODULE.get().m_204114_().m_203656_(RandomBuildManager.RANDOM_BUILD_POOL_TAG));
        assertTrue(ModItems.ARCHITECT_FUSELAGE.get().m_204114_().m_203656_(RandomBuildManager.RANDOM_BUILD_POOL_TAG));
        assertFalse(ModItems.TURRET_PART.get().m_204114_().m_203656_(RandomBuildManager.RANDOM_BUILD_POOL_TAG));
    }
}
