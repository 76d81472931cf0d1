// Stand-in launcher part: the client's world. The client level follows the local player into another
// dimension (the old client level unloads and the new one loads, as when the game gets a respawn), each
// frame the level renderer's sky step runs (the sky fog, the level's special effects' sky, the terrain fog),
// and every 5 seconds the log tells how many particles and local sounds the client level had, if any.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import org.joml.Matrix4f;

public final class ClientWorld {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("ClientWorld");
    private static final int LOG_TICKS = 100;
    private static int ticks;
    private static ClientLevel loggedLevel;
    private static int loggedParticles;
    private static int loggedSounds;

    private ClientWorld() {
    }

    /** After each client tick: every 5 seconds, what the client level added, if anything. */
    static void afterTick() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || ++ticks % LOG_TICKS != 0) {
            return;
        }
        if (level != loggedLevel) {
            loggedLevel = level;
            loggedParticles = 0;
            loggedSounds = 0;
        }
        int particles = level.particlesAdded() - loggedParticles;
        int sounds = level.soundsPlayed() - loggedSounds;
        if (particles > 0 || sounds > 0) {
            LOGGER.info("Client level {} added {} particles and played {} sounds in 5 s", level.m_46472_().m_135782_(),
                    particles, sounds);
        }
        loggedParticles = level.particlesAdded();
        loggedSounds = level.soundsPlayed();
    }

    /** The local client's server player went to another level: the client gets a level for it. */
    static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        if (local == null || !(event.getEntity() instanceof ServerPlayer player)
                || !player.getScoreboardName().equals(local.getScoreboardName())) {
            return;
        }
        ClientLevel old = mc.f_91073_;
        if (old != null) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(old));
        }
        ClientLevel level = new ClientLevel(player.m_9236_());
        mc.f_91073_ = level;
        level.addEntity(local.m_19879_(), local);
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    /** The sky step of the level pass, from the camera's view with the frame's matrices. */
    static void renderSky(Camera camera, PoseStack poseStack, Matrix4f projection, float partialTick, int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        DimensionSpecialEffects effects = level.m_104583_();
        float renderDistance = mc.f_91066_.m_193772_() * 16.0F;
        Vec3 cam = camera.m_90583_();
        // The game also turns on fog when a boss bar asks for world fog; that check is left out
        // here.
        boolean foggy = effects.m_5781_(Mth.m_14107_(cam.f_82479_), Mth.m_14107_(cam.f_82480_));
        Runnable skyFog = () -> FogRenderer.m_234172_(camera, FogRenderer.FogMode.FOG_SKY, renderDistance, foggy,
                partialTick);
        skyFog.run();
        // The effects that draw the sky themselves return true; the stand-in draws no sky of its own.
        effects.renderSky(level, ticks, partialTick, poseStack, camera, projection, foggy, skyFog);
        FogRenderer.m_234172_(camera, FogRenderer.FogMode.FOG_TERRAIN, Math.max(renderDistance, 32.0F), foggy,
                partialTick);
    }
}
