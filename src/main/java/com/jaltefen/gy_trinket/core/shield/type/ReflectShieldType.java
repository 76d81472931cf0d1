package com.jaltefen.gy_trinket.core.shield.type;

import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.network.NetworkHandler;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 反射护盾 —— 护盾值大于 0 且带 reflect 护盾实例的玩家被投射物击中时,
 * 投射物原路弹回并归该玩家所有.
 */
public final class ReflectShieldType {

    /**
     * Matched against each shield instance's type name, so it must equal the type string that
     * config and definitions give.
     */
    private static final String TYPE = "reflect";
    /**
     * Stored in the projectile's persistent data, which Forge saves with the entity, so a
     * reflected projectile stays marked after a reload.
     */
    private static final String REFLECTED_TAG = "valtenex_reflected";
    /** The reflect wave's length and how far ahead of the player's body it starts. */
    private static final double WAVE_LENGTH = 4.0;
    private static final double WAVE_OFFSET = 0.5;

    private ReflectShieldType() {
    }

    /**
     * True once onLivingAttack has sent this projectile back.
     */
    public static boolean isReflectedProjectileEntity(Projectile projectile) {
        return projectile.getPersistentData().m_128471_(REFLECTED_TAG);
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }
        // A projectile is sent back once; hitting another reflect shield afterwards hurts as usual.
        if (!(event.getSource().m_7640_() instanceof Projectile projectile) || isReflectedProjectileEntity(projectile)) {
            return;
        }
        UUID playerUUID = player.m_20148_();
        // Both are needed: a shield above 0 and at least one reflect instance. An empty pool lets
        // the projectile hit as usual.
        if (ShieldManager.getCurrentShield(playerUUID) <= 0.0 || ShieldManager.getInstances(playerUUID).stream()
                .noneMatch(instance -> TYPE.equals(instance.shieldTypeName()))) {
            return;
        }
        // Cancelling the attack event means this hit deals no damage to the player.
        event.setCanceled(true);
        projectile.m_20256_(projectile.m_20184_().m_82490_(-1.0));
        projectile.m_5602_(player);
        // The tag is set after the projectile turns, so the check above skips it on any later hit.
        projectile.getPersistentData().m_128379_(REFLECTED_TAG, true);
        // Clients draw the reflect wave leaving the player the way the projectile goes back.
        NetworkHandler.sendReflectWave(player, projectile.m_20184_(), WAVE_LENGTH, WAVE_OFFSET);
    }
}
