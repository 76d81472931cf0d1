// Stand-in for Minecraft: the server's list of online players.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players;

    public PlayerList(List<ServerPlayer> players) {
        this.players = players;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    private final java.util.Set<UUID> ops = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** op: the profile gets operator rights. */
    public void m_5749_(com.mojang.authlib.GameProfile profile) {
        ops.add(profile.getId());
    }

    /** isOp */
    public boolean m_11303_(com.mojang.authlib.GameProfile profile) {
        return ops.contains(profile.getId());
    }

    /** getPlayer(uuid): the online player, or null */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(uuid)) {
                return p;
            }
        }
        return null;
    }
}
