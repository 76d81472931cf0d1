package com.jaltefen.gy_trinket.client.effect.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ShieldParticleRulesTest {

    /**
     * Negative ids keep these particles apart from entities of the shared world.
     */
    private static final int ENTITY = -7001;
    private static final int OTHER = -7002;

    private final ShieldParticleRenderManager manager = ShieldParticleRenderManager.getInstance();

    @AfterEach
    void clear() {
        manager.clear();
    }

    private void hit(int entityId, int burstId) {
        manager.addParticle(entityId, 0, 1, 0, 1, 0, 0, 1, 0, 0, burstId);
    }

    private List<ShieldParticleData> of(int entityId) {
        return manager.getParticles().stream().filter(p -> p.entityId == entityId).toList();
    }

    @Test
    void hitsAreCappedYieldToANewerBurstAndExpire() {
        for (int i = 0; i < 400; i++) {
            hit(OTHER, 0);
        }
        // At most 360 particles are kept, even after 400 hits.
        assertEquals(360, manager.getParticles().size());
        manager.clear();

        hit(ENTITY, 1);
        manager.tick();
        hit(ENTITY, 2);
        // A hit from a newer burst marks the particles of the older burst as yielding.
        ShieldParticleData older = of(ENTITY).get(0);
        assertTrue(older.yielding);
        // Marked at age 1, it still shows through the appear phase (3 ticks) and fades over 2 more.
        for (int age = 2; age <= 4; age++) {
            manager.tick();
        }
        assertTrue(manager.getParticles().contains(older));
        manager.tick();
        assertFalse(manager.getParticles().contains(older));
        // A stale hit of a burst older than the current one arrives already yielding.
        hit(ENTITY, 1);
        assertTrue(of(ENTITY).get(1).yielding);

        manager.clear();
        hit(ENTITY, 0);
        // HIT_LIFETIME - 1 ticks keep the hit; the HIT_LIFETIME-th tick removes it.
        for (int i = 1; i < ShieldParticleData.HIT_LIFETIME; i++) {
            manager.tick();
        }
        assertEquals(1, of(ENTITY).size());
        manager.tick();
        assertTrue(of(ENTITY).isEmpty());
    }

    @Test
    void aBreakShattersIntoNineteenShardsFixedByItsSeed() {
        hit(ENTITY, 3);
        // The same seed gives the same shards, whichever entity breaks.
        manager.spawnBreakBurst(ENTITY, 10, 64, 10, 1, 0, 0, 4, 1234L);
        manager.spawnBreakBurst(OTHER, 10, 64, 10, 1, 0, 0, 4, 1234L);
        List<ShieldParticleData> a = of(ENTITY);
        List<ShieldParticleData> b = of(OTHER);
        // The fresh hit of the breaking burst is dropped, and a later hit of an older burst is stale.
        assertEquals(19, a.size());
        assertTrue(a.stream().allMatch(p -> p.isBreak() && p.anchored && p.anchorY == 64));
        for (int i = 0; i < 19; i++) {
            assertEquals(a.get(i).seedA, b.get(i).seedA);
            assertEquals(a.get(i).seedB, b.get(i).seedB);
            assertEquals(a.get(i).offsetX, b.get(i).offsetX);
        }
        // Once broken, the entity's burst 3 counts as obsolete.
        assertTrue(manager.isObsolete(ENTITY, 3));
        // A second break of the same entity within 2 ticks is ignored.
        manager.spawnBreakBurst(ENTITY, 10, 64, 10, 0, 1, 0, 5, 99L);
        assertEquals(19, of(ENTITY).size());
    }
}
