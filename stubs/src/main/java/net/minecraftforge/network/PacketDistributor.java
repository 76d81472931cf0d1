// Stand-in for Forge's network: picks the players (client connections) a server message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** Players see entities up to 8 chunks away horizontally (most entity types' tracking range). */
    private static final double TRACKING_RANGE = 128.0;

    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((server, dim) ->
            server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_().m_46472_() == dim.get()).toList());
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((server, player) -> List.of(player.get()));
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>((server, entity) -> trackers(server, entity.get(), false));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>((server, entity) -> trackers(server, entity.get(), true));

    private final BiFunction<MinecraftServer, Supplier<T>, List<ServerPlayer>> receivers;

    private PacketDistributor(BiFunction<MinecraftServer, Supplier<T>, List<ServerPlayer>> receivers) {
        this.receivers = receivers;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            return server == null ? List.of() : receivers.apply(server, input);
        });
    }

    private static List<ServerPlayer> trackers(MinecraftServer server, Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p == entity) {
                if (self) {
                    out.add(p);
                }
                continue;
            }
            double dx = p.m_20185_() - entity.m_20185_();
            double dz = p.m_20189_() - entity.m_20189_();
            // Forge asks the server's entity tracker who tracks the entity, which uses each entity
            // type's own range. This stub picks players in the same level within one fixed
            // horizontal distance and ignores height.
            if (p.m_9236_() == entity.m_9236_() && dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE) {
                out.add(p);
            }
        }
        return out;
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> receivers;

        PacketTarget(Supplier<List<ServerPlayer>> receivers) {
            this.receivers = receivers;
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }

        /** The players whose connections get the message, resolved when it is sent. */
        public List<ServerPlayer> receivers() {
            return receivers.get();
        }
    }
}
