package com.jaltefen.gy_trinket.core.world;

import com.jaltefen.gy_trinket.valtenex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles moving players between the normal world and the Island dimension.
 * Positions are kept in {@code player.getPersistentData()}.
 */
@Mod.EventBusSubscriber(modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class IslandTeleporter {

    /** Key of the island dimension (dimension {@code valtenex:island}). */
    public static final ResourceKey<Level> ISLAND_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("valtenex", "island"));

    private static final String RETURN_KEY = "valtenex:island_return";
    /** Last valid in-island position, so re-entry restores the previous island location. */
    private static final String LAST_ISLAND_KEY = "valtenex:island_last";

    /** Town arrival point, in front of the town origin. */
    private static final double TOWN_ARRIVAL_X = 0.5;
    /**
     * Arrival is 10.5 blocks short of the town origin on z, in front of it.
     */
    private static final double TOWN_ARRIVAL_Z = Town1Structure.ORIGIN.m_123343_() - 10.5;
    private static final float TOWN_ARRIVAL_YAW = 0;

    /** Live island positions for online players, updated every tick. */
    private static final Map<UUID, SavedPos> LAST_ISLAND_CACHE = new HashMap<>();

    private IslandTeleporter() {}

    /** A saved location inside a dimension. */
    private record SavedPos(ResourceKey<Level> dimension, double x, double y, double z,
            float yaw, float pitch) {}

    /**
     * Toggle the player's dimension: normal world → island, island → normal world.
     */
    public static void toggleDimension(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        MinecraftServer server = serverPlayer.m_284548_().m_7654_();
        if (server == null) {
            return;
        }
        if (serverPlayer.m_9236_().m_46472_().equals(ISLAND_DIMENSION)) {
            leaveIsland(serverPlayer, server);
        } else {
            enterIsland(serverPlayer, server);
        }
    }

    /** normal world → island: remember the spot, then go to the last island spot (or the town). */
    private static void enterIsland(ServerPlayer player, MinecraftServer server) {
        ServerLevel island = server.m_129880_(ISLAND_DIMENSION);
        if (island == null) {
            valtenex.LOGGER.warn("Island dimension {} is not loaded", ISLAND_DIMENSION.m_135782_());
            return;
        }
        // The return spot is written before teleporting, so it reflects where the player stood
        // outside the island.
        savePosition(player, RETURN_KEY, snapshot(player));

        SavedPos last = loadPosition(player, LAST_ISLAND_KEY);
        // A stored island spot is used only if it names the island and has finite coordinates;
        // otherwise the player arrives at the town.
        SavedPos dest = (last != null && last.dimension().equals(ISLAND_DIMENSION) && isValid(last))
                ? last
                : townArrival(island);
        teleport(player, island, dest);
    }

    /** island → normal world: return to the saved position, else the overworld surface at the current x/z. */
    private static void leaveIsland(ServerPlayer player, MinecraftServer server) {
        SavedPos islandPos = snapshot(player);
        // The cache and the stored tag are both updated, so a later dimension-change event writes
        // the same spot again.
        LAST_ISLAND_CACHE.put(player.m_20148_(), islandPos);
        savePosition(player, LAST_ISLAND_KEY, islandPos);

        SavedPos returnPos = loadPosition(player, RETURN_KEY);
        ServerLevel targetLevel = returnPos != null ? server.m_129880_(returnPos.dimension()) : null;
        // Return is used only when its level is loaded, is not the island itself, and has finite
        // coordinates; otherwise the player lands on the overworld surface at the current x and z.
        if (returnPos != null && targetLevel != null && !returnPos.dimension().equals(ISLAND_DIMENSION)
                && isValid(returnPos)) {
            teleport(player, targetLevel, returnPos);
            return;
        }
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            valtenex.LOGGER.warn("Overworld is not loaded, cannot leave island");
            return;
        }
        teleport(player, overworld, normalPosition(player, overworld));
    }

    /** Destination when no island position is stored: the surface at the town arrival point. */
    private static SavedPos townArrival(ServerLevel island) {
        int bx = Mth.m_14107_(TOWN_ARRIVAL_X);
        int bz = Mth.m_14107_(TOWN_ARRIVAL_Z);
        // The chunk is loaded to full status first so the heightmap read below reflects generated
        // terrain.
        island.m_6522_(bx >> 4, bz >> 4, ChunkStatus.f_62326_, true);
        double y = island.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        // A column at or below the world floor means no surface was found, so a fixed height is
        // used instead.
        if (y <= island.m_141937_()) {
            // Fallback in case the column is somehow still void.
            y = 33.0;
        }
        return new SavedPos(ISLAND_DIMENSION, TOWN_ARRIVAL_X, y, TOWN_ARRIVAL_Z,
                TOWN_ARRIVAL_YAW, 0);
    }

    /** The player's current x/z in the target level, with the surface y there. */
    private static SavedPos normalPosition(ServerPlayer player, ServerLevel targetLevel) {
        double x = player.m_20185_();
        double z = player.m_20189_();
        targetLevel.m_6522_(Mth.m_14107_(x) >> 4, Mth.m_14107_(z) >> 4, ChunkStatus.f_62326_, true);
        double y = targetLevel.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
        return new SavedPos(targetLevel.m_46472_(), x, y, z, player.m_146908_(), player.m_146909_());
    }

    /** Send the player to a destination, forcing its chunk loaded and clamping y into the build limit. */
    private static void teleport(ServerPlayer player, ServerLevel targetLevel, SavedPos pos) {
        int bx = Mth.m_14107_(pos.x());
        int bz = Mth.m_14107_(pos.z());
        targetLevel.m_6522_(bx >> 4, bz >> 4, ChunkStatus.f_62326_, true);
        // y is kept between one above the floor and two below the top, leaving room for the
        // player's height.
        double y = Mth.m_14008_(pos.y(), targetLevel.m_141937_() + 1.0, targetLevel.m_151558_() - 2.0);
        player.m_8999_(targetLevel, pos.x(), y, pos.z(), pos.yaw(), pos.pitch());
    }

    private static SavedPos snapshot(Player player) {
        return new SavedPos(player.m_9236_().m_46472_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_(), player.m_146909_());
    }

    private static boolean isValid(SavedPos pos) {
        return Double.isFinite(pos.x()) && Double.isFinite(pos.y()) && Double.isFinite(pos.z());
    }

    private static void savePosition(Player player, String key, SavedPos pos) {
        CompoundTag root = player.getPersistentData();
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dim", pos.dimension().m_135782_().toString());
        tag.m_128347_("x", pos.x());
        tag.m_128347_("y", pos.y());
        tag.m_128347_("z", pos.z());
        tag.m_128350_("yaw", pos.yaw());
        tag.m_128350_("pitch", pos.pitch());
        root.m_128365_(key, tag);
    }

    /** Read a saved position, or {@code null} if absent or its dimension id is malformed. */
    private static SavedPos loadPosition(Player player, String key) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_(key)) {
            return null;
        }
        CompoundTag tag = root.m_128469_(key);
        if (!tag.m_128441_("dim")) {
            return null;
        }
        ResourceLocation dimensionId;
        try {
            // A malformed id throws, which is turned into no saved position.
            dimensionId = new ResourceLocation(tag.m_128461_("dim"));
        } catch (RuntimeException ignored) {
            return null;
        }
        return new SavedPos(ResourceKey.m_135785_(Registries.f_256858_, dimensionId),
                tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z"),
                tag.m_128457_("yaw"), tag.m_128457_("pitch"));
    }

    /** Cache the island position at the end of every player tick; teleports never run per tick. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase is cached, so the stored spot is the position after that tick's
        // movement.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (event.player instanceof ServerPlayer player
                && player.m_9236_().m_46472_().equals(ISLAND_DIMENSION)) {
            LAST_ISLAND_CACHE.put(player.m_20148_(), snapshot(player));
        }
    }

    /** A player has moved off the island by any means (portal, command); flush their
     *  last island spot so it survives a relog. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Runs only when leaving the island for another dimension; moves within the island or into
        // it are ignored.
        if (!event.getFrom().equals(ISLAND_DIMENSION) || event.getTo().equals(ISLAND_DIMENSION)) {
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            // Removing the entry means it is written once per departure, and a later logout does
            // not write a stale island spot.
            SavedPos last = LAST_ISLAND_CACHE.remove(player.m_20148_());
            if (last != null) {
                savePosition(player, LAST_ISLAND_KEY, last);
            }
        }
    }

    /** Carry the saved positions across respawn/dimension clones. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData();
        CompoundTag now = event.getEntity().getPersistentData();
        for (String key : new String[]{RETURN_KEY, LAST_ISLAND_KEY}) {
            if (old.m_128441_(key)) {
                // Copies are stored so the new player entity does not share tags with the
                // discarded one.
                now.m_128365_(key, old.m_128469_(key).m_6426_());
            }
        }
    }

    /** Persist the logged-out player's last island spot from the cache (no teleport). */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only players logged out from the island have a cache entry, so others keep their
            // stored spot untouched.
            SavedPos last = LAST_ISLAND_CACHE.remove(player.m_20148_());
            if (last != null) {
                savePosition(player, LAST_ISLAND_KEY, last);
            }
        }
    }
}
