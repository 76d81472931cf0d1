/*
 * Reads a camera script from valtenex_cams.txt in the f_91069_ directory at the end of each client
 * tick, queues its entries, deletes the file, and then works through the queue across later ticks.
 * A line starting with "!" is run as one command per tick through the integrated server. Any other
 * line is split into x y z yaw pitch, an optional wait and an optional name. Such an entry places
 * the player on one tick, counts down, then saves a PNG and is removed. The static queue, counter
 * and flag carry this state between ticks, and the file is read again only after the queue
 * empties.
 */
package com.jaltefen.gy_trinket.client;

import com.jaltefen.gy_trinket.valtenex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only tick hook that plays a camera script read from valtenex_cams.txt in the game
 * directory, one queued entry at a time.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class ClientScreenshotter {

    private ClientScreenshotter() {}

    /**
     * Entries are kept in file order, and the head is peeked rather than polled until it finishes,
     * so one camera entry can span many ticks.
     */
    private static final Deque<String[]> QUEUE = new ArrayDeque<>();
    /**
     * A value of -1 means the head entry has not been set up yet. Otherwise it holds the ticks
     * left before capture: a wait of 3 gives a setup tick, then 2 and 1 return, and at 0 the shot
     * is taken.
     */
    private static int remaining = -1;
    /**
     * Stays true while a loaded queue is being worked. It is cleared when the queue empties or the
     * read fails, and only then is a new file looked for.
     */
    private static boolean prepared = false;

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        Path job = mc.f_91069_.toPath().resolve("valtenex_cams.txt");

        if (!prepared) {
            // A missing file while idle also discards any leftover entries.
            if (!Files.exists(job)) { QUEUE.clear(); remaining = -1; return; }
            try {
                List<String> lines = Files.readAllLines(job);
                QUEUE.clear();
                for (String ln : lines) {
                    String t = ln.trim();
                    if (t.isEmpty() || t.startsWith("#")) continue;
                    // Command lines are kept whole so their arguments are not split on spaces.
                    if (t.startsWith("!")) { QUEUE.add(new String[]{t}); continue; }
                    QUEUE.add(t.split("\\s+"));
                }
                // The file is deleted only after a full parse. If reading or deleting throws,
                // prepared stays false and the whole file is read again on the next tick.
                Files.deleteIfExists(job);
                prepared = true;
                remaining = -1;
                valtenex.LOGGER.info("[cam] queued {} entries", QUEUE.size());
            } catch (Exception ex) {
                valtenex.LOGGER.warn("[cam] bad job file: {}", ex.getMessage());
                prepared = false;
                return;
            }
        }

        // Reapplied on every tick while a job runs, and f_91080_ is closed whenever it is set.
        mc.f_91066_.f_92126_ = false; // 录制时保持 HUD 显示
        if (mc.f_91080_ != null) mc.m_91152_(null);

        // A script holding only comments and blank lines ends here on its first tick.
        if (QUEUE.isEmpty()) { prepared = false; return; }

        String[] entry = QUEUE.peek();

        // The entry is removed even if the command throws, so a bad command cannot stall the
        // queue. Without an integrated server the command is only logged.
        if (entry.length == 1 && entry[0].startsWith("!")) {
            // 运行服务器命令
            String cmdStr = entry[0].substring(1).trim();
            IntegratedServer server = mc.m_91092_();
            try {
                if (server != null) {
                    server.m_129892_().m_230957_(server.m_129893_().m_81324_(), cmdStr);
                }
                valtenex.LOGGER.info("[cam] cmd {}", cmdStr);
            } catch (Exception ex) {
                valtenex.LOGGER.warn("[cam] cmd failed: {} -> {}", cmdStr, ex.getMessage());
            }
            QUEUE.poll();
            return;
        }

        // Setup tick: fewer than five tokens, or a token that is not a number, drops the entry
        // without a shot.
        if (remaining < 0) {
            try {
                double x = Double.parseDouble(entry[0]);
                double y = Double.parseDouble(entry[1]);
                double z = Double.parseDouble(entry[2]);
                float yaw = Float.parseFloat(entry[3]);
                float pitch = Float.parseFloat(entry[4]);
                remaining = entry.length > 5 ? Integer.parseInt(entry[5]) : 40;
                preparePlayer(mc, x, y, z, yaw, pitch);
                valtenex.LOGGER.info("[cam] aiming at {} {} {} ({} left)", x, y, z, QUEUE.size());
            } catch (Exception ex) {
                QUEUE.poll();
                remaining = -1;
            }
            return;
        }

        // A wait of 0 or less gives a negative value here, so the shot is taken on the very next
        // tick.
        if (--remaining > 0) return;

        String name = entry.length > 6 ? entry[6] : "shot";
        try {
            Screenshot.m_92295_(mc.f_91069_, name + ".png", mc.m_91385_(), c -> {});
            valtenex.LOGGER.info("[cam] saved {}", name);
        } catch (Exception ex) { valtenex.LOGGER.error("[cam] screenshot failed", ex); }

        // The entry is removed even when capture fails, and the reset makes the next entry start
        // with its own setup tick.
        QUEUE.poll();
        remaining = -1;
    }

    /**
     * Puts the server-side player found by the client player's m_20148_ into creative and runs
     * three world commands, then sets the client-side flags and the pose. It runs for every camera
     * entry.
     */
    private static void preparePlayer(Minecraft mc, double x, double y, double z, float yaw, float pitch) {
        IntegratedServer server = mc.m_91092_();
        if (server != null) {
            ServerPlayer sp = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
            if (sp != null) {
                server.m_6846_().m_5749_(sp.m_36316_());
                sp.m_143403_(GameType.CREATIVE);
                sp.m_150110_().f_35936_ = true;
                sp.m_150110_().f_35935_ = true;
                sp.m_150110_().f_35937_ = true;
                sp.m_6885_();
            }
            CommandSourceStack src = server.m_129893_();
            server.m_129892_().m_230957_(src, "time set day");
            server.m_129892_().m_230957_(src, "weather clear");
            server.m_129892_().m_230957_(src, "gamerule doDaylightCycle false");
        }
        // These client-side steps run even when m_91092_ returns null.
        mc.f_91074_.m_150110_().f_35936_ = true;
        mc.f_91074_.m_150110_().f_35935_ = true;
        mc.f_91074_.m_150110_().f_35937_ = true;
        mc.f_91074_.m_150110_().f_35934_ = true;
        mc.f_91074_.m_6885_();
        mc.f_91074_.m_6034_(x, y, z);
        mc.f_91074_.m_146922_(yaw);
        mc.f_91074_.m_146926_(pitch);
        mc.f_91074_.m_146867_();
    }
}
