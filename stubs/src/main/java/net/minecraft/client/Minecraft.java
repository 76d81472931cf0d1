// Stand-in for Minecraft: the client with its level and player, options, open screen, game directory,
// main render target and, in a single-player game, the integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel f_91073_; // level
    public LocalPlayer f_91074_; // player
    public static final boolean f_91002_ = false; // ON_OSX
    public final GameRenderer f_91063_ = new GameRenderer(); // gameRenderer
    public final Options f_91066_ = new Options(); // options
    public final net.minecraft.client.renderer.LevelRenderer f_91060_ = new net.minecraft.client.renderer.LevelRenderer(); // levelRenderer
    public File f_91069_ = new File("."); // gameDirectory
    public Screen f_91080_; // screen
    public net.minecraft.world.phys.HitResult f_91077_; // hitResult: what the crosshair aims at, null for nothing
    public final net.minecraft.client.gui.Font f_91062_ = new net.minecraft.client.gui.Font(); // font
    /**
     * Fixed size; the game takes it from its launch options.
     */
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(854, 480);
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
    private IntegratedServer singleplayerServer;
    private volatile boolean running = true;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public com.mojang.blaze3d.platform.Window m_91268_() { // getWindow
        return window;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** isPaused: a pausing screen is open in a single-player game. */
    public boolean m_91104_() {
        // Checked on each call; the game sets it once per tick and does not pause a world opened
        // to LAN.
        return singleplayerServer != null && f_91080_ != null && f_91080_.m_7043_();
    }

    /** useShaderTransparency: only under Fabulous graphics, which the stand-in's client does not use. */
    public static boolean m_91085_() {
        return false;
    }

    /** getSingleplayerServer: null when connected to a remote server. */
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** Stand-in: the launcher's world load starts the integrated server. */
    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    /** setScreen: the old screen is removed, the new one opens at the GUI's scaled size. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** stop: the game loop ends after this frame. */
    public void m_91395_() {
        running = false;
    }

    /** Stand-in: false once stop was called. */
    public boolean isRunning() {
        return running;
    }

    /** reloadResourcePacks: the stand-in's client has no resource packs to read. */
    public CompletableFuture<Void> m_91391_() {
        return CompletableFuture.completedFuture(null);
    }
}
