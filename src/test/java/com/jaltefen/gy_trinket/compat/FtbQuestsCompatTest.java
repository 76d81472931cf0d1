/*
 * Checks how reward XP and the light point store feed ModLevelManager. XP given through the quest
 * reward class counts only after FTB Quests is marked loaded and FtbQuestsCompat.init has run. XP
 * changes from other sources, and negative reward points, add nothing. Light points added through
 * ModLevelManager fire a store-changed event, and after a clear they come back at the next server
 * start.
 */
package com.jaltefen.gy_trinket.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.level.ModLevelManager;
import com.jaltefen.gy_trinket.event.PlayerLightPointStoreChangedEvent;
import com.jaltefen.gy_trinket.storage.datacenter.DataCenterLifecycleHandler;

import dev.ftb.mods.ftbquests.quest.reward.XPReward;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class FtbQuestsCompatTest {

    @Test
    void onlyXpFromAQuestRewardClassAddsLightPointExperience() {
        ServerPlayer player = GameTest.game().player();
        UUID id = player.m_20148_();
        ModLevelManager.clear();
        // The start found no FTB Quests, so no listener converts reward XP yet.
        XPReward.givePoints(player, 7);
        assertEquals(0, ModLevelManager.getModLevel(id));
        // Marks FTB Quests as loaded so init registers the reward XP listener; the finally unmarks
        // it.
        ModList.get().setLoaded(FtbQuestsCompat.FTB_QUESTS_MODID, true);
        try {
            FtbQuestsCompat.init();

            // A plain XP change and negative reward points must both leave the level at 0.
            MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(player, 50));
            XPReward.givePoints(player, -5);
            assertEquals(0, ModLevelManager.getModLevel(id));

            // 7 points make level 1; two levels from level 0 are worth 7 + 9 more, reaching level 2.
            XPReward.givePoints(player, 7);
            assertEquals(1, ModLevelManager.getModLevel(id));
            player.f_36078_ = 0;
            XPReward.giveLevels(player, 2);
            assertEquals(2, ModLevelManager.getModLevel(id));
        } finally {
            ModList.get().setLoaded(FtbQuestsCompat.FTB_QUESTS_MODID, false);
            ModLevelManager.clear();
        }
    }

    @Test
    void theLightPointStoreTellsEachChangeAndIsReadBackAtTheNextStart() {
        Launcher game = GameTest.game();
        UUID id = game.player().m_20148_();
        List<UUID> changed = new ArrayList<>();
        // Records the player reported by each store-changed event.
        MinecraftForge.EVENT_BUS.addListener((PlayerLightPointStoreChangedEvent e) -> changed.add(e.getPlayerUUID()));
        ModLevelManager.clear();
        try {
            ModLevelManager.addUpgradeExp(id, 7);
            assertEquals(List.of(id), changed);
            ModLevelManager.clear(); // as the server stops
            // The server start reads light points back from the saved store, so the 7 points give
            // level 1 again.
            DataCenterLifecycleHandler.onServerStarted(new ServerStartedEvent(game.server()));
            assertEquals(1, ModLevelManager.getModLevel(id));
        } finally {
            // Deletes the saved store file so later starts begin without these points.
            game.server().m_129843_(LevelResource.f_78182_).resolve("valtenex/light_points.dat").toFile().delete();
            ModLevelManager.clear();
        }
    }
}
