/*
 * Checks that a zombie marked by KnockbackManager through its UUID keeps a value of exactly 0.0
 * after the first hit, and that after the mark is removed a second hit gives it a positive value.
 */
package com.jaltefen.gy_trinket.core.modifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.modifier.player.knockback.KnockbackManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class KnockbackManagerTest {

    @Test
    void aMarkedEntityIsNotKnockedBackByTheHitThatFollows() {
        ServerPlayer player = GameTest.game().player();
        Zombie victim = new Zombie(player.m_9236_());
        // The zombie stands 3.0 along positive X from the player, which is why the unmarked hit is
        // expected to give a value above zero.
        victim.m_6034_(player.m_20185_() + 3.0, player.m_20186_(), player.m_20189_());
        player.m_9236_().m_7967_(victim);

        KnockbackManager.markNoKnockback(victim.m_20148_());
        victim.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        assertEquals(0.0, victim.m_20184_().f_82479_);

        KnockbackManager.removeNoKnockbackMark(victim.m_20148_());
        victim.f_19802_ = 0;
        victim.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        assertTrue(victim.m_20184_().f_82479_ > 0.0);
        // Removing the zombie keeps it out of the shared world that later tests use.
        victim.m_146870_();
    }
}
