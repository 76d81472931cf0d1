// Stand-in for Forge's SimpleChannel: each message is encoded to a FriendlyByteBuf, decoded on the
// other side in-process and handed to its handler with a context telling direction and sender.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final String name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();
    private final Map<Integer, Class<?>> indices = new HashMap<>();

    public SimpleChannel(String name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (indices.putIfAbsent(index, type) != null) {
            throw new IllegalStateException("Channel " + name + ": message index " + index + " used twice");
        }
        codecs.put(type, new Codec<>(encoder, decoder, handler, direction));
    }

    /** Client to server: the server handles it with the local client's player as sender. */
    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = null;
        if (server != null) {
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (isLocalClient(p)) {
                    sender = p;
                }
            }
        }
        // Forge would send this over the connection; here the message is dropped when no server
        // player has the local player's name.
        if (sender != null) {
            deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    /** Server to clients: each chosen player's connection gets the message. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer receiver : target.receivers()) {
            M decoded = deliver(message, target.getDirection(), null);
            receiver.receivePacket(decoded);
            // Only the local client's handler runs. Forge would send to the other players over
            // their connections; this stub just passes them the decoded message through
            // receivePacket.
            if (isLocalClient(receiver)) {
                if (Minecraft.m_91087_().f_91073_ != null) {
                    Minecraft.m_91087_().f_91073_.applyServerEntities(); // the entity packets sent before it arrive first
                }
                NetworkEvent.Context ctx = new NetworkEvent.Context(null);
                codec(decoded).handler().accept(decoded, () -> ctx);
            }
        }
    }

    /** The in-process client sits behind the server player that has the local player's name. */
    private static boolean isLocalClient(ServerPlayer p) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        return local != null && local.getScoreboardName().equals(p.getScoreboardName());
    }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codec(M message) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Channel " + name + ": unregistered message " + message.getClass());
        }
        return codec;
    }

    /** Encodes and decodes the message; a message to the server is handled at once. */
    private <M> M deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Codec<M> codec = codec(message);
        if (codec.direction().isPresent() && codec.direction().get() != direction) {
            throw new IllegalStateException("Channel " + name + ": " + message.getClass().getSimpleName()
                    + " may not go " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encoder().accept(message, buf);
        M decoded = codec.decoder().apply(buf);
        if (direction == NetworkDirection.PLAY_TO_SERVER) {
            NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
            codec.handler().accept(decoded, () -> ctx);
        }
        return decoded;
    }
}
