// Stand-in for Forge: the local player's connection events; LoggingOut is posted when the client leaves the game.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /**
     * Drops the player, unlike Forge's getPlayer.
     */
    public ClientPlayerNetworkEvent(LocalPlayer player) {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
