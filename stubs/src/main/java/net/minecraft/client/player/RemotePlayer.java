// Stand-in for Minecraft: another player as the client level shows it (the game makes it from the server's player packet).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
