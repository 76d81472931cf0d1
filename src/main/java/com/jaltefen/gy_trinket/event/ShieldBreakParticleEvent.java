/*
 * Turns shield-break events into particle bursts on clients, and works only on the server.
 * Whole-shield and single-instance break events both go through playBreak. It picks the burst
 * centres: the protected entities when shield transfer is on, otherwise the player. It takes the
 * direction from the last recorded impact, falling back to the player's look vector. One burst id
 * and one seed are shared across every centre's packet. The idle-particle timer is reset before
 * any packet goes out.
 */
package com.jaltefen.gy_trinket.event;

import com.jaltefen.gy_trinket.core.damage.ShieldParticleHandler;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.network.NetworkHandler;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valtenex")
public class ShieldBreakParticleEvent
{
    private ShieldBreakParticleEvent() { }

    @SubscribeEvent
    public static void onShieldBreak(ShieldBreakEvent event)
    {
        playBreak(event.getPlayer());
    }

    @SubscribeEvent
    public static void onShieldInstanceBreak(ShieldInstanceBreakEvent event)
    {
        playBreak(event.getPlayer());
    }

    /**
     * 播放护盾破碎特效。
     *
     * <p>行为：
     * <ul>
     *   <li>开启转移：对每个受保护目标发送 S2C 粒子包，让每个目标独立播放特效。</li>
     *   <li>未开启转移：仅在玩家身上播放特效。</li>
     * </ul>
     *
     * @param player 触发护盾破碎事件的玩家
     */
    private static void playBreak(Player player)
    {
        // Client-side player instances end here, so packets are only built from server state.
        if (!(player instanceof ServerPlayer serverPlayer))
        {
            return;
        }

        List<LivingEntity> centers;
        if (ShieldTransferManager.isShieldTransferEnabled(serverPlayer.m_20148_()))
        {
            centers = ShieldTransferManager.getProtectedEntities(serverPlayer.m_20148_(), serverPlayer.m_9236_());
        }
        else
        {
            centers = List.of(serverPlayer);
        }

        // 没有受保护目标时回退到玩家自身。
        if (centers.isEmpty())
        {
            centers = List.of(serverPlayer);
        }

        // A non-null result is read as x, y, z from indices 0 to 2.
        double[] impact = ShieldParticleHandler.getLastImpactDir(serverPlayer.m_20148_());
        double dirX;
        double dirY;
        double dirZ;
        if (impact != null)
        {
            dirX = impact[0];
            dirY = impact[1];
            dirZ = impact[2];
        }
        else
        {
            Vec3 look = serverPlayer.m_20154_();
            dirX = look.f_82479_;
            dirY = look.f_82480_;
            dirZ = look.f_82481_;
        }

        // Drawn once outside the loop so all centres receive the same id and seed and form one
        // coordinated burst.
        int burstId = NetworkHandler.nextShieldBurstId();
        int seed = ThreadLocalRandom.current().nextInt();

        // 触发破盾后立即重置待机计时。
        ShieldIdleParticleEvent.resetIdleTimer(serverPlayer.m_20148_());

        for (LivingEntity center : centers)
        {
            // Null list entries are skipped rather than aborting the remaining centres.
            if (center == null)
            {
                continue;
            }

            double centerX = center.m_20185_();
            // The centre is raised by m_20206_ divided by 1.5, so a value of 1.8 puts it 1.2 above
            // the entity's base.
            double centerY = center.m_20186_() + center.m_20206_() / 1.5D;
            double centerZ = center.m_20189_();

            NetworkHandler.sendShieldBreakBurst(serverPlayer, center, centerX, centerY, centerZ, dirX, dirY, dirZ,
                burstId, seed);
        }
    }
}
