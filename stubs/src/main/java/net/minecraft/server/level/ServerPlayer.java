// Stand-in for Minecraft: the server's player; worn and held items live in its inventory; chat and
// action-bar messages and the packets its connection got are recorded so they can be read back.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private final List<Object> packets = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    private net.minecraft.world.level.GameType gameType = net.minecraft.world.level.GameType.SURVIVAL;

    /** setGameMode: the abilities follow the mode; false when the player is in it already. */
    public boolean m_143403_(net.minecraft.world.level.GameType type) {
        // No PlayerChangeGameModeEvent is posted here; under Forge a listener can change or cancel
        // the mode.
        if (type == gameType) {
            return false;
        }
        gameType = type;
        type.m_46398_(m_150110_());
        m_6885_();
        return true;
    }

    public ServerLevel m_284548_() { // serverLevel
        return (ServerLevel) m_9236_();
    }

    /** teleportTo(level, x, y, z, yRot, xRot): to another level too, which posts PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (from != level) {
            from.removeEntity(this);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (from != level) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                    new net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this,
                            from.m_46472_(), level.m_46472_()));
        }
    }

    /** sendSystemMessage: to the chat. */
    @Override
    public void m_213846_(Component message) {
        chat.add(message);
    }

    /** displayClientMessage: to the action bar or the chat. */
    @Override
    public void m_5661_(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    public List<Component> chatMessages() {
        return Collections.unmodifiableList(chat);
    }

    public List<Component> actionBarMessages() {
        return Collections.unmodifiableList(actionBar);
    }

    /** A message the server sent over this player's connection. */
    public void receivePacket(Object packet) {
        packets.add(packet);
    }

    public List<Object> receivedPackets() {
        return Collections.unmodifiableList(packets);
    }
}
