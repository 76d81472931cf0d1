// Stand-in for Minecraft: the client's level, showing what the server level holds, in its dimension and with
// the special effects of its dimension type; the sounds it plays locally are recorded. It holds the local
// player and its own copies of the server level's entities, kept as the game's entity packets keep them.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level source;
    private final net.minecraft.client.renderer.DimensionSpecialEffects effects;
    private int particlesAdded;
    private int soundsPlayed;
    private final Map<Integer, Entity> copies = new LinkedHashMap<>();

    public ClientLevel(Level source) {
        super(true, source.m_46472_());
        this.source = source;
        this.effects = net.minecraft.client.renderer.DimensionSpecialEffects.m_108876_(
                source instanceof net.minecraft.server.level.ServerLevel server ? server.m_6042_()
                        : net.minecraft.world.level.dimension.DimensionType.OVERWORLD);
    }

    public net.minecraft.client.renderer.DimensionSpecialEffects m_104583_() { // effects
        return effects;
    }

    /** getHeight: the heightmaps of the server level's chunks, which the client has too. */
    public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        return source instanceof net.minecraft.server.level.ServerLevel server ? server.m_6924_(type, x, z)
                : m_141937_();
    }

    /** playLocalSound: heard by this client only; recorded with the level's sounds. */
    public void m_7785_(double x, double y, double z, net.minecraft.sounds.SoundEvent sound,
            net.minecraft.sounds.SoundSource soundSource, float volume, float pitch, boolean distanceDelay) {
        soundsPlayed++;
        // distanceDelay is ignored here; Minecraft delays a far sound by its distance.
        m_6263_(null, x, y, z, sound, soundSource, volume, pitch);
    }

    @Override
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
            double dx, double dy, double dz) {
        particlesAdded++;
        super.m_7106_(particle, x, y, z, dx, dy, dz);
    }

    /** Stand-in: how many particles were added and local sounds played so far. */
    public int particlesAdded() {
        return particlesAdded;
    }

    public int soundsPlayed() {
        return soundsPlayed;
    }

    /** The blocks are the server level's, as the client has them from its chunks. */
    @Override
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return source.m_8055_(pos);
    }

    /** getGameTime: the server level's time, which the client is kept in step with. */
    @Override
    public long m_46467_() {
        return source.m_46467_();
    }

    /** addEntity: an entity the server sent (the local player too) joins under its server id; Forge's join event may refuse it. */
    public boolean addEntity(int id, Entity entity) {
        // Unlike Minecraft, an entity already under this id is not discarded first.
        entity.m_20234_(id);
        return m_7967_(entity);
    }

    /**
     * What the server's entity packets do here: each entity of the server level but the local player's gets a copy
     * made by its type in this level (another player's: a RemotePlayer), under its id and UUID, that takes the
     * server entity's position, rotation, motion, box and synced data; the entity events the server sent reach the
     * copies; the copies of entities gone from the server level leave.
     */
    public void applyServerEntities() {
        LocalPlayer own = Minecraft.m_91087_().f_91074_;
        Set<Integer> shown = new HashSet<>();
        for (Entity server : source.entities()) {
            int id = server.m_19879_();
            if (server.m_213877_() || own != null && own.m_19879_() == id) {
                continue;
            }
            Entity copy = copies.get(id);
            if (copy == null) {
                copy = server instanceof Player player ? new RemotePlayer(this, player.getScoreboardName())
                        : server.m_6095_().m_20615_(this);
                if (copy == null) {
                    continue;
                }
                copy.m_20084_(server.m_20148_());
                copyState(server, copy);
                if (!addEntity(id, copy)) {
                    continue;
                }
                copies.put(id, copy);
            } else if (!copy.m_213877_()) {
                copyState(server, copy);
            }
            shown.add(id);
        }
        for (EntityEvent event : source.takeEntityEvents()) {
            Entity copy = copies.get(event.entityId());
            if (copy != null) {
                copy.m_7822_(event.id());
            }
        }
        copies.values().removeIf(copy -> {
            if (shown.contains(copy.m_19879_())) {
                return false;
            }
            copy.m_142467_(Entity.RemovalReason.DISCARDED);
            return true;
        });
    }

    private static void copyState(Entity server, Entity copy) {
        copy.m_20088_().assignFrom(server.m_20088_());
        copy.m_20343_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        copy.f_19854_ = server.f_19854_;
        copy.f_19855_ = server.f_19855_;
        copy.f_19856_ = server.f_19856_;
        copy.f_19790_ = server.f_19790_;
        copy.f_19791_ = server.f_19791_;
        copy.f_19792_ = server.f_19792_;
        copy.m_146922_(server.m_146908_());
        copy.m_146926_(server.m_146909_());
        copy.f_19859_ = server.f_19859_;
        copy.f_19860_ = server.f_19860_;
        if (server instanceof LivingEntity from && copy instanceof LivingEntity to) {
            to.f_20883_ = from.f_20883_;
            to.f_20884_ = from.f_20884_;
            to.f_20885_ = from.f_20885_;
            to.f_20886_ = from.f_20886_;
        }
        copy.m_20256_(server.m_20184_());
        copy.m_20011_(server.m_20191_());
    }

    /** tickEntities: each copy ticks, so the client side of its logic runs (the local player moves by itself). */
    public void tickEntities() {
        for (Entity copy : entities) {
            if (copies.get(copy.m_19879_()) == copy && !copy.m_213877_()) {
                // Unlike Minecraft, the old position and rotation are not saved before the tick,
                // and passengers tick here instead of through their vehicle.
                copy.f_19797_++;
                copy.m_8119_();
            }
        }
    }
}
