package dev.ftb.mods.ftbquests.quest.reward;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

/** Test helper named like FTB Quests' XP rewards: the XP changes it gives come from this class. */
public final class XPReward {

    private XPReward() {}

    /**
     * Only posts the event; this class itself never changes the player's points or levels.
     */
    public static void givePoints(Player player, int points) {
        MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(player, points));
    }

    public static void giveLevels(Player player, int levels) {
        MinecraftForge.EVENT_BUS.post(new PlayerXpEvent.LevelChange(player, levels));
    }
}
