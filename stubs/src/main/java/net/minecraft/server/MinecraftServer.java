// Stand-in for Minecraft: the integrated server with its overworld and players.
package net.minecraft.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private int tickCount;

    public ServerLevel m_129783_() {
        return overworld;
    }

    public int m_129921_() {
        return tickCount;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /** One server tick: the levels tick. */
    public void tick() {
        tickCount++;
        overworld.tick();
    }
}
