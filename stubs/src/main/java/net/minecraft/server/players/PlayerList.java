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

    /** op: the stand-in runs commands only from the server's own source, so operator rights are not kept. */
    public void m_5749_(com.mojang.authlib.GameProfile profile) {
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
