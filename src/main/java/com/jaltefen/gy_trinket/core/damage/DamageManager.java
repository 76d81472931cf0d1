package com.jaltefen.gy_trinket.core.damage;

import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretVariantManager;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.network.NetworkHandler;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * 伤害管理 —— 护盾先于生命吸收伤害: 未转移护盾的玩家由自身护盾保护,
 * 受保护实体由开启护盾转移的主人的护盾保护.
 */
public final class DamageManager {

    private DamageManager() {
    }

    public static void init() {
        // Low, so the shield takes the hit as other listeners have left it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, DamageManager::onLivingHurt);
    }

    private static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        // A source without a key gives null, which matches none of the mod's types.
        ResourceKey<DamageType> type = source.m_269150_().m_203543_().orElse(null);
        // Final damage and the player's own self-damage go to health, past any shield.
        if (entity.m_9236_().f_46443_ || type == ModDamageTypes.FINAL_DAMAGE
                || type == ModDamageTypes.PLAYER_SELF_DAMAGE || type == ModDamageTypes.PROTOCOL_PLAYER_SELF_DAMAGE) {
            return;
        }
        // A null owner means no shield covers the entity.
        UUID owner = shieldOwner(entity);
        double shield = owner != null ? ShieldManager.getCurrentShield(owner) : 0.0;
        float damage = event.getAmount();
        // An empty shield or zero damage leaves the event untouched and sends no hit effects.
        if (shield <= 0.0 || damage <= 0.0F) {
            return;
        }
        // Without a source position only the absorption happens: no direction is recorded and no
        // burst is sent.
        Vec3 from = source.m_7270_();
        if (from != null) {
            ShieldParticleHandler.recordImpact(owner, from.f_82479_ - entity.m_20185_(),
                    from.f_82480_ - (entity.m_20186_() + entity.m_20206_() / 2.0), from.f_82481_ - entity.m_20189_());
            // Clients draw the hit's rings on the shield bubble (centred at two thirds of the height),
            // around the point the hit came from.
            NetworkHandler.sendShieldHitBurst(entity, from.m_82492_(entity.m_20185_(),
                    entity.m_20186_() + entity.m_20206_() / 1.5, entity.m_20189_()), NetworkHandler.nextShieldBurstId());
        }
        // A point-defense turret under its owner's shield costs the pool less per point of damage.
        double power = TurretVariantManager.getPointDefenseShieldPowerMultiplier(entity);
        // With shield 10, power 2 and damage 15: absorbed is 15, the shield drops to 10 - 7.5 =
        // 2.5, and no damage passes. With damage 30: absorbed is 20, the shield drops to 0, and 10
        // damage passes.
        double absorbed = Math.min(shield * power, damage);
        // The direction is recorded first, so a break caused by this hit bursts from where it came.
        ShieldManager.setCurrentShield(owner, shield - absorbed / power);
        event.setAmount((float) (damage - absorbed));
    }

    /** Whose shield covers the entity: its own without a transfer, else its transfer owner's. */
    private static UUID shieldOwner(LivingEntity entity) {
        // A player who transferred the shield keeps none for themselves.
        if (entity instanceof Player player) {
            UUID uuid = player.m_20148_();
            return ShieldTransferManager.hasTransferredShield(uuid) ? null : uuid;
        }
        // A non-player needs all three: a tag owner, that owner's transfer enabled, and a place on
        // the owner's protected list.
        UUID owner = ShieldTransferManager.getEntityTransferTagOwner(entity);
        return owner != null && ShieldTransferManager.isShieldTransferEnabled(owner)
                && ShieldTransferManager.isEntityProtected(owner, entity.m_20148_()) ? owner : null;
    }
}
