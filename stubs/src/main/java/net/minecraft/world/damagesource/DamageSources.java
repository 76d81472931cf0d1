// Stand-in for Minecraft: makes damage sources from a level's damage-type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess access) {
        DamageTypes.bootstrap();
        this.damageTypes = access.m_175515_(Registries.f_268580_);
    }

    public DamageSource m_269079_(ResourceKey<DamageType> key) { // source
        return new DamageSource(holder(key));
    }

    public DamageSource m_269298_(ResourceKey<DamageType> key, Entity entity) { // source
        return new DamageSource(holder(key), entity);
    }

    public DamageSource m_268998_(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    private net.minecraft.core.Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return damageTypes.m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing damage type " + key));
    }

    /**
     * Each call here builds a new source; the game hands out one instance for generic, genericKill
     * and fall, made in its constructor.
     */
    public DamageSource m_269264_() { // generic
        return m_269079_(DamageTypes.GENERIC);
    }

    public DamageSource m_287172_() { // genericKill
        return m_269079_(DamageTypes.GENERIC_KILL);
    }

    public DamageSource m_268989_() { // fall
        return m_269079_(DamageTypes.FALL);
    }

    public DamageSource m_269333_(LivingEntity attacker) { // mobAttack
        return m_269298_(DamageTypes.MOB_ATTACK, attacker);
    }

    public DamageSource m_269075_(Player attacker) { // playerAttack
        return m_269298_(DamageTypes.PLAYER_ATTACK, attacker);
    }

    public DamageSource m_269299_(Entity projectile, LivingEntity shooter) { // mobProjectile
        return m_268998_(DamageTypes.MOB_PROJECTILE, projectile, shooter);
    }

    public DamageSource m_269418_(Entity arrow, Entity shooter) { // arrow
        return m_268998_(DamageTypes.ARROW, arrow, shooter);
    }

    public DamageSource m_269104_(Entity projectile, Entity thrower) { // thrown
        return m_268998_(DamageTypes.THROWN, projectile, thrower);
    }

    public DamageSource m_269036_(Entity direct, Entity causing) { // explosion
        // Chooses player_explosion only when the cause is a Player; the game picks it whenever
        // both the direct and the causing entity are non-null.
        return m_268998_(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
