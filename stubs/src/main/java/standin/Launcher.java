// Stand-in launcher: does Forge's and the game's part for this mod and no more. It constructs the
// @Mod class with its mod bus, registers the @Mod.EventBusSubscriber classes (client ones too, as
// in single-player), posts the registry, setup and server-start events, opens the game window
// with GLFW and an OpenGL context, ticks the integrated server and the client 20 times a second
// and runs each line typed on standard input as a server command until "stop".
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("Launcher");
    private static final String MOD_ID = "valtenex";
    private static Launcher instance;

    private final Path gameDir;
    private final MinecraftServer server = new net.minecraft.client.server.IntegratedServer();
    private ServerPlayer player;
    private long window;
    private ClientRender client;

    private Launcher(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Starts the game once per process in the given game directory (tests share one start). */
    public static synchronized Launcher boot(Path gameDir) {
        if (instance == null) {
            instance = new Launcher(gameDir.toAbsolutePath());
            instance.start();
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = boot(Paths.get("").toAbsolutePath());
        launcher.openWindow();
        launcher.run();
    }

    public Path gameDir() {
        return gameDir;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    /** The client's renderers and its frame (model layers, entity renderers, level pass). */
    public ClientRender client() {
        return client;
    }

    private void start() {
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> cls : scanModClasses()) {
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MOD_ID)) {
                modClass = cls;
            }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(MOD_ID)) {
                subscribers.add(cls);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class on the class path");
        }
        // Vanilla's bootstrap: the game's own blocks, items and entity types are in their registries before any mod runs.
        try {
            java.lang.invoke.MethodHandles.lookup().ensureInitialized(Blocks.class);
            java.lang.invoke.MethodHandles.lookup().ensureInitialized(net.minecraft.world.item.Items.class);
            java.lang.invoke.MethodHandles.lookup().ensureInitialized(net.minecraft.world.entity.EntityType.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        LOGGER.info("Constructing mod {}", modClass.getName());
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod construction failed", e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> cls : subscribers) {
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
        }
        // The registries fill from the RegisterEvent listeners (Forge's own entries too), then the
        // entity types get their attributes and the mod's configs load.
        net.minecraftforge.common.ForgeMod.registerTo(modBus);
        for (net.minecraft.core.Registry<?> registry : net.minecraft.core.registries.BuiltInRegistries.all()) {
            modBus.post(new net.minecraftforge.registries.RegisterEvent(registry.m_123023_(), registry));
        }
        modBus.post(new net.minecraftforge.event.entity.EntityAttributeCreationEvent());
        ConfigFiles.loadAll(gameDir);
        modBus.post(new FMLCommonSetupEvent());
        client = ClientRender.setup(modBus); // client setup: model layers, entity renderers, shaders
        ServerData.reload(gameDir); // the world's data packs load before the server starts
        WorldData.load(server); // a level for each dimension in the data

        server.setWorldPath(gameDir.resolve("world"));
        ServerLifecycleHooks.handleServerAboutToStart(server);
        ServerLevel overworld = server.m_129783_();
        // A superflat overworld (bedrock, four stone layers) with its spawn point on top.
        overworld.setFlatLayers(Blocks.f_50752_.m_49966_(), Blocks.f_50069_.m_49966_(), Blocks.f_50069_.m_49966_(),
                Blocks.f_50069_.m_49966_(), Blocks.f_50069_.m_49966_());
        overworld.setSpawnPos(new BlockPos(0, -59, 0));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        PlayerCommands.register(server.m_129892_().m_82094_(), this);
        ShieldCommands.register(server.m_129892_().m_82094_(), this);
        DimensionCommands.register(server.m_129892_().m_82094_(), this);
        player = new ServerPlayer(overworld, "Dev");
        player.m_6034_(0.5, -59.0, 0.5);
        overworld.m_7967_(player);
        server.players().add(player);
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(overworld);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, "Dev");
        mc.f_91073_.addEntity(player.m_19879_(), mc.f_91074_); // the local player has its server player's id
        mc.f_91069_ = gameDir.toFile();
        mc.setSingleplayerServer((net.minecraft.client.server.IntegratedServer) server);
        MinecraftForge.EVENT_BUS.addListener(ClientWorld::onChangedDimension); // the client level follows the player
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        LOGGER.info("Server started in {}", gameDir);
    }

    /** The classes of the class-path folders (the mod's build output), loaded without running them. */
    private static List<Class<?>> scanModClasses() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        List<Class<?>> out = new ArrayList<>();
        try {
            // Only folders holding a top-level com package are scanned; jars are skipped, whereas
            // FML scans every mod file.
            Enumeration<URL> roots = cl.getResources("com");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!url.getProtocol().equals("file")) {
                    continue;
                }
                Path root = Paths.get(url.toURI()).getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(p).toString();
                        if (rel.endsWith(".class") && !rel.contains("-")) {
                            String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                            out.add(Class.forName(name, false, cl));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Class scan failed", e);
        }
        return out;
    }

    /** One server tick: START, the levels, the players, END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
        }
        server.tick();
        for (ServerLevel level : server.m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        // START and END go out back to back, after the levels' END; in Forge they come from the
        // player's own tick, around it.
        for (ServerPlayer p : server.players()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
    }

    /** One client tick: the server's entity packets apply, START, the client level's entities tick, END. */
    public void tickClient() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            mc.f_91073_.applyServerEntities();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91073_ != null) {
            mc.f_91073_.tickEntities();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        ClientWorld.afterTick();
    }

    /** Runs one console line as a server command; returns false once the line was "stop". */
    public boolean runCommand(String line) {
        String cmd = line.trim();
        if (cmd.isEmpty()) {
            return true;
        }
        if (cmd.equals("stop")) {
            return false;
        }
        if (cmd.equals("reload")) {
            try {
                ServerData.reload(gameDir);
            } catch (RuntimeException e) {
                LOGGER.warn("Failed to execute reload", e);
            }
            return true;
        }
        server.m_129892_().m_230957_(server.m_129893_(), cmd);
        return true;
    }

    private void openWindow() {
        window = openGlWindow("Minecraft 1.20.1 - " + MOD_ID, true);
        if (window == 0L) {
            throw new IllegalStateException("GLFW could not open the game window (no display?)");
        }
        com.mojang.blaze3d.systems.RenderSystem.initRenderThread();
        LOGGER.info("Game window open: {}", GL11.glGetString(GL11.GL_RENDERER));
    }

    /** A GLFW window whose OpenGL context is current on this thread, the main target made in GL; 0 if none opens. */
    static long openGlWindow(String title, boolean visible) {
        if (!GLFW.glfwInit()) {
            return 0L;
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, visible ? GLFW.GLFW_TRUE : GLFW.GLFW_FALSE);
        long created = GLFW.glfwCreateWindow(854, 480, title, 0L, 0L);
        if (created != 0L) {
            GLFW.glfwMakeContextCurrent(created);
            GL.createCapabilities();
            com.mojang.blaze3d.platform.GlStateManager.contextReady();
            Minecraft.m_91087_().m_91385_().m_83941_(854, 480, Minecraft.f_91002_); // the main target, now in GL
        }
        return created;
    }

    private void renderFrame() {
        client.renderFrame(1.0F); // clears the main target, draws, then blits it to the window
        GLFW.glfwSwapBuffers(window);
        GLFW.glfwPollEvents();
    }

    private void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                LOGGER.warn("Console closed", e);
            }
        }, "Server console");
        console.setDaemon(true);
        console.start();
        boolean running = true;
        long next = System.nanoTime();
        while (running && Minecraft.m_91087_().isRunning()) {
            String line;
            while (running && (line = lines.poll()) != null) {
                running = runCommand(line);
            }
            tickServer();
            tickClient();
            // Server, client and frame share this thread, one frame per tick; in the game the
            // integrated server has its own thread and frames are not tied to ticks.
            renderFrame();
            // next is never reset, so after a stall ticks run without sleeping until caught up;
            // vanilla's server skips ticks once more than 2 s behind.
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
        LOGGER.info("Stopping server");
        // The client leaves the game before its integrated server stops.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut(
                Minecraft.m_91087_().f_91074_));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : server.players()) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        }
        ServerLifecycleHooks.handleServerStopped(server);
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }
}
