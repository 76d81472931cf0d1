/*
 * Adds extra upgrade experience when FTB Quests hands out XP. init registers the static handlers
 * on the Forge event bus only if FTB Quests is loaded. Each positive point or level gain on a
 * server player then walks the call stack looking for an FTB Quests reward class whose name starts
 * with XP. When one is found, the same amount goes to ModLevelManager.addUpgradeExp, with levels
 * first converted to points. The event is never cancelled or changed.
 */
package com.jaltefen.gy_trinket.compat;

import com.jaltefen.gy_trinket.core.level.ModLevelData;
import com.jaltefen.gy_trinket.core.level.ModLevelManager;
import com.jaltefen.gy_trinket.valtenex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * 兼容 Forge 环境下的 FTB Quests：物品奖励等写入的普通经验继续由原版经验处理，
 * 只把 FTB Quests 明确发放的 XP 奖励额外转换为光击点经验。
 */
public final class FtbQuestsCompat {

    public static final String FTB_QUESTS_MODID = "ftbquests";

    private static final String REWARD_PACKAGE = "dev.ftb.mods.ftbquests.quest.reward.";
    /**
     * Only the innermost 40 frames are scanned, which bounds the cost of a check that can run on
     * every XP gain.
     */
    private static final int MAX_STACK_DEPTH = 40;
    private static final StackWalker STACK_WALKER = StackWalker.getInstance();

    private FtbQuestsCompat() {}

    public static void init() {
        if (!ModList.get().isLoaded(FTB_QUESTS_MODID)) {
            return;
        }

        MinecraftForge.EVENT_BUS.register(FtbQuestsCompat.class);
        valtenex.LOGGER.info("FTB Quests detected: quest XP rewards will also grant light point experience");
    }

    @SubscribeEvent
    public static void onXpChange(PlayerXpEvent.XpChange event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        int points = event.getAmount();
        // Zero and negative amounts return first, so the stack walk only runs for gains.
        if (points <= 0 || !isFtbQuestXpRewardCall()) {
            return;
        }

        ModLevelManager.addUpgradeExp(player.m_20148_(), points);
    }

    @SubscribeEvent
    public static void onLevelChange(PlayerXpEvent.LevelChange event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        int levels = event.getLevels();
        if (levels <= 0 || !isFtbQuestXpRewardCall()) {
            return;
        }

        // Levels are converted from the player's current f_36078_ value, so the same level count
        // can yield different point totals.
        ModLevelManager.addUpgradeExp(player.m_20148_(), ModLevelData.getXpForLevels(player.f_36078_, levels));
    }

    private static boolean isFtbQuestXpRewardCall() {
        return STACK_WALKER.walk(frames -> frames
                .limit(MAX_STACK_DEPTH)
                .map(StackWalker.StackFrame::getClassName)
                .anyMatch(FtbQuestsCompat::isFtbQuestXpRewardClass));
    }

    private static boolean isFtbQuestXpRewardClass(String className) {
        if (!className.startsWith(REWARD_PACKAGE)) {
            return false;
        }

        String simpleName = className.substring(REWARD_PACKAGE.length());
        // For example, reward.XPReward matches, but its inner class reward.XPReward$1 does not,
        // and neither does a class in a subpackage.
        return simpleName.startsWith("XP") && !simpleName.contains("$");
    }
}
