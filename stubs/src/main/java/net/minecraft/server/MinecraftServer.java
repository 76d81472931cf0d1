// Stand-in for Minecraft: the integrated server with its levels by dimension (the overworld, and
// one per dimension in the data), players, game rules, data registries and structure templates.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<ResourceKey<?>, Registry<?>> dataRegistries = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> data = dataRegistries.get(key);
            return data != null ? Optional.of((Registry<E>) data) : RegistryAccess.BUILT_IN.m_6632_(key);
        }
    };
    private final GameRules gameRules = new GameRules();
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final PlayerList playerList = new PlayerList(players);
    private int tickCount;
    private final Commands commands = new Commands();
    private final List<String> consoleLog = new CopyOnWriteArrayList<>();

    private java.nio.file.Path worldPath = java.nio.file.Paths.get("world");

    public MinecraftServer() {
        this(0L);
    }

    /** A server for a world seed, with its overworld (built in, so with no generator: chunks start empty). */
    public MinecraftServer(long seed) {
        this.seed = seed;
        this.overworld = new ServerLevel(this, Level.f_46428_, DimensionType.OVERWORLD, null);
        addLevel(overworld);
    }

    public long seed() {
        return seed;
    }

    /** Stand-in: where the world is saved (the launcher sets gameDir/world). */
    public void setWorldPath(java.nio.file.Path worldPath) {
        this.worldPath = worldPath;
    }

    /** getWorldPath */
    public java.nio.file.Path m_129843_(net.minecraft.world.level.storage.LevelResource resource) {
        return worldPath.resolve(resource.m_78187_()).normalize();
    }

    /** execute: runs a task on the server's thread; the stand-in ticks the server on the launcher's one thread, so at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public Commands m_129892_() { // getCommands
        return commands;
    }

    /** createCommandSourceStack: the console, op level 4, at the overworld's spawn point. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this::m_213846_, Vec3.m_82528_(overworld.m_220360_()), overworld, 4, this);
    }

    /** sendSystemMessage: printed on the console and kept in consoleLog(). */
    public void m_213846_(Component message) {
        System.out.println(message.getString());
        consoleLog.add(message.getString());
    }

    public List<String> consoleLog() {
        return consoleLog;
    }

    public ServerLevel m_129783_() { // overworld
        return overworld;
    }

    /** Stand-in: adds a level when the server makes its levels. */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** getLevel: the loaded level of that dimension, or null. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() { // getAllLevels
        // Returns a copy, so a level added while levels tick waits a round; Minecraft returns the
        // live view.
        return new ArrayList<>(levels.values());
    }

    public RegistryAccess m_206579_() { // registryAccess
        return registryAccess;
    }

    /** Stand-in: the registry of world data for a key (filled when the data is read). */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> dataRegistry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) dataRegistries.computeIfAbsent(key, k -> new Registry<>(key));
    }

    public GameRules m_129900_() { // getGameRules
        return gameRules;
    }

    public StructureTemplateManager m_236738_() { // getStructureManager
        return structureTemplates;
    }

    public int m_129921_() {
        return tickCount;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public PlayerList m_6846_() { // getPlayerList
        return playerList;
    }

    /** One server tick: the levels tick. */
    public void tick() {
        tickCount++;
        for (ServerLevel level : m_129785_()) {
            level.tick();
        }
    }
}
