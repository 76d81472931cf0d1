// Stand-in for Minecraft: the client's level, showing what the server level holds, in its dimension and with
// the special effects of its dimension type; the sounds it plays locally are recorded.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level source;
    private final net.minecraft.client.renderer.DimensionSpecialEffects effects;

    public ClientLevel(Level source) {
        super(true, source.m_46472_());
        this.source = source;
        this.effects = net.minecraft.client.renderer.DimensionSpecialEffects.m_108876_(
                source instanceof net.minecraft.server.level.ServerLevel server ? server.m_6042_()
                        : net.minecraft.world.level.dimension.DimensionType.OVERWORLD);
    }

    /** The server level this client level shows. */
    public Level source() {
        return source;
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
        m_6263_(null, x, y, z, sound, soundSource, volume, pitch);
    }

    /** The blocks are the server level's, as the client has them from its chunks. */
    @Override
    public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) {
        return source.m_8055_(pos);
    }

    /** getEntity: the client's own player too, which the client level holds beside the server's entities. */
    @Override
    public Entity m_6815_(int id) {
        Entity own = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        return own != null && own.m_19879_() == id ? own : super.m_6815_(id);
    }

    /** getGameTime: the server level's time, which the client is kept in step with. */
    @Override
    public long m_46467_() {
        return source.m_46467_();
    }

    @Override
    public List<Entity> entities() {
        return source.entities();
    }
}
