/*
 * Reads one text command per client tick from a file in the game directory and applies it: moving
 * the player, screenshots, block edits, structure export, shield readouts and settings, and
 * driving ShieldDemoHarness. onTick is the sole entry point. At the end of each client tick, with
 * a player and level present, it advances the demo harness, then reads and deletes the file if
 * there is one and dispatches on its first whitespace-separated token. Block edits go through
 * onServerThread against a level chosen once per command, using states from blockFor or
 * blockByName. File names written to disk pass through within so they stay under their base
 * folder, and any exception from parsing or a command is caught and logged with the whole line.
 */
package com.jaltefen.gy_trinket.client;

import com.jaltefen.gy_trinket.config.ClientConfig;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.valtenex;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * File-command bridge and shield demo host. Polls gamedir/valtenex_cmd.txt on the
 * client tick, deletes it and runs the single command it holds: camera placement,
 * screenshots, block edits, structure dumps and shield demo controls.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class ClientConsole {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ClientConsole() {
    }

    /**
     * Order matters: the guards run first, then the harness tick, then the file poll. The harness
     * therefore advances every tick even when there is no command file.
     */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        // The tick event fires for both START and END, so this keeps the harness tick and the file
        // poll to once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no player or level, it returns before the file is read. A command written while no
        // world is loaded stays on disk and runs once one is.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }

        // Advance the shield demo every tick.
        ShieldDemoHarness.tick(mc);

        // The path is resolved again each tick. It shares its base directory with the screenshot
        // and dump outputs below.
        Path file = mc.f_91069_.toPath().resolve("valtenex_cmd.txt");
        if (!Files.exists(file)) {
            return;
        }

        String line;
        try {
            // Reading and then deleting consumes each command once. If the delete throws after a
            // successful read, the return skips the command and leaves the file, so it is read
            // again next tick.
            line = Files.readString(file).trim();
            Files.deleteIfExists(file);
        } catch (Exception ignored) {
            return;
        }
        // A blank or whitespace-only file has already been deleted at this point, so it is simply
        // consumed.
        if (line.isEmpty()) {
            return;
        }

        // Because the line was trimmed, p[0] is never empty. A file with several lines becomes one
        // token list. For example, "shot a" followed by "cam 1 2 3 0 0" gives p = [shot, a, cam,
        // ...], and shot ignores everything after p[1].
        String[] p = line.split("\\s+");
        // The target level is chosen once here and captured by every block-edit lambda below.
        IntegratedServer server = mc.m_91092_();
        // Block edits go to the integrated server's overworld when there is one,
        // otherwise to the client level.
        net.minecraft.world.level.Level target =
                server != null ? server.m_129783_() : mc.f_91073_;
        // A missing argument throws ArrayIndexOutOfBoundsException and a bad number throws
        // NumberFormatException. Both land in the catch at the end, and any changes a case made
        // before the throw are kept.
        try {
            switch (p[0]) {
                case "cam": {
                    // cam <x> <y> <z> <yaw> <pitch>
                    double x = Double.parseDouble(p[1]);
                    double y = Double.parseDouble(p[2]);
                    double z = Double.parseDouble(p[3]);
                    float yaw = Float.parseFloat(p[4]);
                    float pitch = Float.parseFloat(p[5]);
                    // Close any screen and enable flight so the player can be placed freely.
                    mc.f_91066_.f_92126_ = false;
                    // All five numbers are parsed before any of these steps, so a malformed cam
                    // command leaves the player and options untouched.
                    if (mc.f_91080_ != null) {
                        mc.m_91152_(null);
                    }
                    mc.f_91074_.m_150110_().f_35936_ = true;
                    mc.f_91074_.m_150110_().f_35935_ = true;
                    mc.f_91074_.m_150110_().f_35937_ = true;
                    mc.f_91074_.m_6885_();
                    mc.f_91074_.m_6034_(x, y, z);
                    mc.f_91074_.m_146922_(yaw);
                    mc.f_91074_.m_146926_(pitch);
                    mc.f_91074_.m_146867_();
                    valtenex.LOGGER.info("[cmd] cam {} {} {}", x, y, z);
                    break;
                }
                case "shot": {
                    // With no argument the file is named shot.png, and a later "shot" overwrites
                    // it.
                    String name = p.length > 1 ? p[1] : "shot";
                    // The returned path is discarded; the call only throws when the name escapes
                    // the screenshots folder. For example, "shot ../x" normalises outside it, the
                    // command fails and no screenshot is taken.
                    within(mc.f_91069_.toPath().resolve("screenshots"), name + ".png");
                    // The callback ignores the message it receives, so only the log line below
                    // reports the shot.
                    Screenshot.m_92295_(mc.f_91069_, name + ".png",
                            mc.m_91385_(), c -> {
                            });
                    valtenex.LOGGER.info("[cmd] shot {}", name);
                    break;
                }
                case "build": {
                    // build <variant> <ox> <oy> <oz> [height-override] [width-override]
                    int variant = Integer.parseInt(p[1]);
                    int ox = Integer.parseInt(p[2]);
                    int oy = Integer.parseInt(p[3]);
                    int oz = Integer.parseInt(p[4]);
                    // Single-player only.
                    if (mc.m_91092_() == null || mc.f_91073_ == null) {
                        // On a client with no integrated server, it leaves without a log line even
                        // though the coordinates were already parsed.
                        break;
                    }
                    // A fresh blueprint is built for every command with the fixed 0L argument. The
                    // optional overrides are set only when p[5] and p[6] are present.
                    com.jaltefen.gy_trinket.core.world.terrain.RuinedTowerBlueprint bp =
                            new com.jaltefen.gy_trinket.core.world.terrain.RuinedTowerBlueprint(0L);
                    if (p.length > 5) {
                        bp.overrideHeight = Integer.parseInt(p[5]);
                    }
                    if (p.length > 6) {
                        bp.overrideWidth = Integer.parseInt(p[6]);
                    }
                    // placeHouse reports each block as an offset and a material, and the offset is
                    // added to the origin. For example, origin 100 64 -20 with offset (2,0,3)
                    // places at 102 64 -17. When a server exists the log line below runs when the
                    // work is queued, not when it is done.
                    onServerThread(server, () -> bp.placeHouse(variant, (dx, dy, dz, mat) ->
                            target.m_7731_(new BlockPos(ox + dx, oy + dy, oz + dz),
                                    blockFor(mat), 3)));
                    valtenex.LOGGER.info("[cmd] built variant {} at {} {} {}",
                            variant, ox, oy, oz);
                    break;
                }
                case "clear": {
                    // clear <x1> <y1> <z1> <x2> <y2> <z2> (fills the box with air)
                    int x1 = Integer.parseInt(p[1]);
                    int y1 = Integer.parseInt(p[2]);
                    int z1 = Integer.parseInt(p[3]);
                    int x2 = Integer.parseInt(p[4]);
                    int y2 = Integer.parseInt(p[5]);
                    int z2 = Integer.parseInt(p[6]);
                    if (mc.f_91073_ != null) {
                        // Taking min and max lets the two corners be given in either order. Every
                        // coordinate in the box is visited inclusively, so a box of size n*m*k
                        // makes n*m*k set calls.
                        onServerThread(server, () -> {
                        // Here is the box from "clear 5 60 5 3 60 4": x runs 3..5, y 60..60 and z
                        // 4..5, giving 3*1*2 = 6 air placements. Both corners are included.
                        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
                            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                                    target.m_7731_(new BlockPos(x, y, z),
                                            net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                                }
                            }
                        }
                        });
                        // As with build, this logs when the work is handed off, which can be
                        // before the blocks change.
                        valtenex.LOGGER.info("[cmd] cleared");
                    }
                    break;
                }
                case "shieldinfo": {
                    // On a multiplayer client serverPlayer returns null, and the command does
                    // nothing and logs nothing.
                    ServerPlayer sp = serverPlayer();
                    if (sp != null) {
                        valtenex.LOGGER.info("[cmd] shieldinfo current={} max={} instances={}",
                                ShieldManager.getCurrentShield(sp.m_20148_()),
                                ShieldManager.getMaxShield(sp.m_20148_()),
                                ShieldManager.getInstances(sp.m_20148_()).size());
                    }
                    break;
                }
                case "shieldset": {
                    // shieldset <value> — sets the player's current shield.
                    double value = Double.parseDouble(p[1]);
                    ServerPlayer sp = serverPlayer();
                    if (sp != null) {
                        // The log reads the current value back rather than echoing the input, so
                        // it shows what ShieldManager holds after the call.
                        ShieldManager.setCurrentShield(sp.m_20148_(), value);
                        valtenex.LOGGER.info("[cmd] shieldset {} -> current={} max={}",
                                value, ShieldManager.getCurrentShield(sp.m_20148_()),
                                ShieldManager.getMaxShield(sp.m_20148_()));
                    }
                    break;
                }
                case "quit": {
                    valtenex.LOGGER.info("[cmd] quit");
                    mc.m_91395_();
                    break;
                }
                case "reload": {
                    mc.m_91391_();
                    valtenex.LOGGER.info("[cmd] reload resource packs");
                    break;
                }
                case "cfg": {
                    // The flag is false with no argument or "0" and true for any other token. For
                    // example, "cfg" gives false and "cfg 1" gives true.
                    boolean clientTab = p.length > 1 && !"0".equals(p[1]);
                    mc.m_91152_(new com.jaltefen.gy_trinket.client.screen.ConfigEntriesScreen(null, clientTab));
                    valtenex.LOGGER.info("[cmd] cfg clientTab={}", clientTab);
                    break;
                }
                case "cfgclick": {
                    // cfgclick <mx> <my> — injects a left-click into the open screen.
                    double mx = Double.parseDouble(p[1]);
                    double my = Double.parseDouble(p[2]);
                    // The && stops early when no screen is open, so no click is sent and handled
                    // logs false.
                    boolean handled = mc.f_91080_ != null && mc.f_91080_.m_6375_(mx, my, 0);
                    valtenex.LOGGER.info("[cmd] cfgclick {}/{} handled={}", mx, my, handled);
                    break;
                }
                case "set": {
                    // set <x> <y> <z> <modid:block>
                    int sx = Integer.parseInt(p[1]);
                    int sy = Integer.parseInt(p[2]);
                    int sz = Integer.parseInt(p[3]);
                    // The block id is resolved before anything is queued. An unknown id fails
                    // here, inside onTick's catch, and nothing is placed.
                    BlockState state = blockByName(p[4]);
                    onServerThread(server, () -> target.m_7731_(new BlockPos(sx, sy, sz),
                            state, 3));
                    valtenex.LOGGER.info("[cmd] set {} {} {} {}", sx, sy, sz, p[4]);
                    break;
                }
                case "fill": {
                    // fill <x1> <y1> <z1> <x2> <y2> <z2> <modid:block>
                    int fx1 = Integer.parseInt(p[1]), fy1 = Integer.parseInt(p[2]),
                            fz1 = Integer.parseInt(p[3]), fx2 = Integer.parseInt(p[4]),
                            fy2 = Integer.parseInt(p[5]), fz2 = Integer.parseInt(p[6]);
                    // As with set, a bad block id throws here, before any of the box is filled.
                    BlockState st = blockByName(p[7]);
                    onServerThread(server, () -> {
                    // Same inclusive box walk as clear, but every position gets the named state
                    // instead of air.
                    for (int x = Math.min(fx1, fx2); x <= Math.max(fx1, fx2); x++)
                        for (int y = Math.min(fy1, fy2); y <= Math.max(fy1, fy2); y++)
                            for (int z = Math.min(fz1, fz2); z <= Math.max(fz1, fz2); z++)
                                target.m_7731_(new BlockPos(x, y, z), st, 3);
                    });
                    valtenex.LOGGER.info("[cmd] fill {}", p[7]);
                    break;
                }
                // ── Shield demo harness commands. ──
                case "shielddemo": // shielddemo <x> <y> <z> [radius] [segments]
                    // Explicit coordinates need all three of x, y and z. With only one or two
                    // numbers (e.g. "shielddemo 5 6") the else branch runs and they are ignored.
                    // Radius and segments are read only when x, y and z are given.
                    if (p.length >= 4) {
                        ShieldDemoHarness.start(mc, Double.parseDouble(p[1]),
                                Double.parseDouble(p[2]), Double.parseDouble(p[3]),
                                p.length > 4 ? Double.parseDouble(p[4]) : 3.2,
                                p.length > 5 ? Double.parseDouble(p[5]) : 38);
                    } else { // centered on the player's block
                        // Flooring and adding 0.5 centres the demo on the player's block. For
                        // example, a player at x = -3.7 floors to -4 and gives -3.5. The y value
                        // sits 0.05 above the block's base.
                        ShieldDemoHarness.start(mc,
                                Math.floor(mc.f_91074_.m_20185_()) + 0.5,
                                Math.floor(mc.f_91074_.m_20186_()) + 0.05,
                                Math.floor(mc.f_91074_.m_20189_()) + 0.5, 3.2, 38);
                    }
                    valtenex.LOGGER.info("[cmd] shielddemo");
                    break;
                case "shieldstop":
                    ShieldDemoHarness.stop(mc);
                    valtenex.LOGGER.info("[cmd] shieldstop");
                    break;
                case "shieldauto": // shieldauto [0|1]
                    ShieldDemoHarness.setAuto(
                            p.length > 1 && !"0".equals(p[1]));
                    valtenex.LOGGER.info("[cmd] shieldauto {}",
                            p.length > 1 ? p[1] : "1");
                    break;
                case "shieldfreeze": // shieldfreeze [0|1]
                    ShieldDemoHarness.setFreeze(p.length > 1 && !"0".equals(p[1]));
                    valtenex.LOGGER.info("[cmd] shieldfreeze {}",
                            p.length > 1 ? p[1] : "1");
                    break;
                case "shieldage": // shieldage [n]
                    ShieldDemoHarness.setAge(
                            p.length > 1 ? Integer.parseInt(p[1]) : 8);
                    valtenex.LOGGER.info("[cmd] shieldage {}",
                            p.length > 1 ? p[1] : "8");
                    break;
                case "shieldburst":
                    ShieldDemoHarness.burst(mc);
                    valtenex.LOGGER.info("[cmd] shieldburst");
                    break;
                case "shieldbreak":
                    ShieldDemoHarness.breakBurst(mc);
                    valtenex.LOGGER.info("[cmd] shieldbreak");
                    break;
                case "shieldorbit":
                    // The three optional values are positional and default to 38.0, 3.2 and 1.15.
                    // A later one can only be given together with the ones before it.
                    ShieldDemoHarness.orbit(mc,
                            p.length > 1 ? Double.parseDouble(p[1]) : 38.0,
                            p.length > 2 ? Double.parseDouble(p[2]) : 3.2,
                            p.length > 3 ? Double.parseDouble(p[3]) : 1.15);
                    valtenex.LOGGER.info("[cmd] shieldorbit");
                    break;
                case "shieldstyle": { // shieldstyle <n> -> particle style config
                    int style = Integer.parseInt(p[1]);
                    ClientConfig.SHIELD_PARTICLE_STYLE.set(style);
                    valtenex.LOGGER.info("[cmd] shieldstyle {}", style);
                    break;
                }
                case "shieldrandom": { // shieldrandom [0|1] -> flat random texture
                    boolean on = p.length > 1 && !"0".equals(p[1]);
                    ClientConfig.SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE.set(on);
                    valtenex.LOGGER.info("[cmd] shieldrandom {}", on);
                    break;
                }
                case "shieldopacity": { // shieldopacity [percent] -> particle opacity
                    int percent = p.length > 1 ? Integer.parseInt(p[1]) : 100;
                    ClientConfig.SHIELD_PARTICLE_OPACITY.set(percent);
                    valtenex.LOGGER.info("[cmd] shieldopacity {}", percent);
                    break;
                }
                case "shieldstagger": { // shieldstagger [0|1]
                    boolean on = p.length > 1 && !"0".equals(p[1]);
                    // Unlike the other particle settings, this writes to Config rather than
                    // ClientConfig.
                    Config.SHIELD_RING_STAGGER.set(on);
                    valtenex.LOGGER.info("[cmd] shieldstagger {}", on);
                    break;
                }
                case "shieldclear":
                    // This makes the same harness call as shieldstop; only the log text differs.
                    ShieldDemoHarness.stop(mc);
                    valtenex.LOGGER.info("[cmd] shieldclear");
                    break;
                case "hud": // hud [0|1]: no argument or 0 hides the HUD
                    // The field written here is the hidden flag, so "hud 1" or any token other
                    // than "0" sets it false and shows the HUD.
                    mc.f_91066_.f_92062_ = p.length < 2 || "0".equals(p[1]);
                    valtenex.LOGGER.info("[cmd] hud hidden={}", mc.f_91066_.f_92062_);
                    break;
                case "dump": {
                    // dump <name> <x1> <y1> <z1> <x2> <y2> <z2> -> structure NBT in the game directory
                    String name = p[1];
                    int x1 = Integer.parseInt(p[2]), y1 = Integer.parseInt(p[3]),
                            z1 = Integer.parseInt(p[4]), x2 = Integer.parseInt(p[5]),
                            y2 = Integer.parseInt(p[6]), z2 = Integer.parseInt(p[7]);
                    // The corners may come in either order. The size is inclusive, so x1=10, x2=7
                    // gives a min x of 7 and a width of 4.
                    BlockPos min = new BlockPos(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2));
                    net.minecraft.core.Vec3i size = new net.minecraft.core.Vec3i(
                            Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1,
                            Math.abs(z2 - z1) + 1);
                    net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate t =
                            new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate();
                    // Blocks are captured from the client level mc.f_91073_, even when block edits
                    // above target the server level.
                    t.m_163802_(mc.f_91073_, min, size, false, null);
                    net.minecraft.nbt.CompoundTag tag = t.m_74618_(new net.minecraft.nbt.CompoundTag());
                    // The name is prefixed with valtenex_ and checked against the game directory.
                    // For example, "x/../../y" normalises outside it and is rejected before
                    // anything is written.
                    Path out = within(mc.f_91069_.toPath(), "valtenex_" + name + ".nbt");
                    net.minecraft.nbt.NbtIo.m_128944_(tag, out.toFile());
                    valtenex.LOGGER.info("[cmd] dumped {} ({} blocks)", out.toAbsolutePath(),
                            tag.m_128437_("blocks", 10).size());
                    break;
                }
                default:
                    // The file has already been deleted, so an unknown command is dropped after
                    // this warning.
                    valtenex.LOGGER.warn("[cmd] unknown {}", p[0]);
            }
        } catch (Exception e) {
            // Only the exception message is logged, with the full command line for context; no
            // stack trace is printed.
            valtenex.LOGGER.warn("[cmd] failed: {} ({})", line, e.getMessage());
        }
    }

    /** Resolves a file name against a folder, rejecting names that lead outside it. */
    private static Path within(Path base, String child) {
        // Normalising both paths removes "." and ".." parts before the prefix check. Otherwise
        // "a/../../x" would pass a plain string comparison.
        Path root = base.toAbsolutePath().normalize();
        Path resolved = root.resolve(child).normalize();
        // Path.startsWith compares whole name elements, so a sibling such as "screenshots2" does
        // not count as inside "screenshots". An absolute child resolves to itself and fails unless
        // it lies under root.
        if (!resolved.startsWith(root)) {
            throw new IllegalArgumentException("path outside " + root + ": " + child);
        }
        return resolved;
    }

    /** Runs a block edit on the integrated server's thread, or directly when there is none. */
    private static void onServerThread(IntegratedServer server, Runnable edit) {
        // With a server the edit is handed to server.execute rather than run here. Without one it
        // runs at once on the calling thread, where onTick's catch still covers it.
        if (server != null) {
            server.execute(edit);
        } else {
            edit.run();
        }
    }

    /**
     * The integrated server's player list is looked up by the local player's m_20148_() value. The
     * result is null with no integrated server or no local player, and shield commands then skip
     * their work.
     */
    private static ServerPlayer serverPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91092_() == null || mc.f_91074_ == null) return null;
        return mc.m_91092_().m_6846_().m_11259_(mc.f_91074_.m_20148_());
    }

    private static net.minecraft.world.level.block.state.BlockState blockByName(String id) {
        // An id without a namespace gets "minecraft:", so "stone" becomes "minecraft:stone", while
        // "mymod:ore" is left as is.
        String full = id.contains(":") ? id : "minecraft:" + id;
        // An id with characters not allowed in a resource location, or of no block, throws here, and the command
        // fails without placing anything.
        net.minecraft.resources.ResourceLocation rl =
                new net.minecraft.resources.ResourceLocation(full);
        net.minecraft.world.level.block.Block b =
                net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_6612_(rl).orElseThrow();
        return b.m_49966_();
    }

    /** Maps a blueprint material to the block state placed for it. */
    private static net.minecraft.world.level.block.state.BlockState blockFor(
            com.jaltefen.gy_trinket.core.world.terrain.RuinedTowerBlueprint.Material mat) {
        // This switch expression has no default, so adding a Material constant without a matching
        // case fails to compile.
        return switch (mat) {
            // AIR entries let the blueprint clear existing blocks as well as place new ones.
            case AIR -> net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
            case WHITE_BRICK -> net.minecraft.world.level.block.Blocks.f_50714_.m_49966_();
            case WHITE_BLOCK -> net.minecraft.world.level.block.Blocks.f_50333_.m_49966_();
            case PILLAR -> net.minecraft.world.level.block.Blocks.f_50283_.m_49966_();
            case WHITE_SMOOTH -> net.minecraft.world.level.block.Blocks.f_50472_.m_49966_();
            case WHITE_POLISHED -> net.minecraft.world.level.block.Blocks.f_50281_.m_49966_();
            case WHITE_STONE -> net.minecraft.world.level.block.Blocks.f_152497_.m_49966_();
            case STONE_BRICK -> net.minecraft.world.level.block.Blocks.f_50222_.m_49966_();
            case SMOOTH_STONE -> net.minecraft.world.level.block.Blocks.f_50470_.m_49966_();
            case WHITE_TRIM -> net.minecraft.world.level.block.Blocks.f_50282_.m_49966_();
            case GILDED -> net.minecraft.world.level.block.Blocks.f_50074_.m_49966_();
            case GLOW -> net.minecraft.world.level.block.Blocks.f_50386_.m_49966_();
            case CRYSTAL -> net.minecraft.world.level.block.Blocks.f_152490_.m_49966_();
            case RUNE -> net.minecraft.world.level.block.Blocks.f_50723_.m_49966_();
            case GLASS -> net.minecraft.world.level.block.Blocks.f_50203_.m_49966_();
            case BARS -> net.minecraft.world.level.block.Blocks.f_50183_.m_49966_();
            case RUBBLE -> net.minecraft.world.level.block.Blocks.f_50652_.m_49966_();
            case DARK -> net.minecraft.world.level.block.Blocks.f_152559_.m_49966_();
            case DARK_STAIR -> net.minecraft.world.level.block.Blocks.f_152560_.m_49966_();
            // ROOF and ROOF_STAIR map to the same blocks as DARK and DARK_STAIR, so those pairs
            // look identical in the world.
            case ROOF -> net.minecraft.world.level.block.Blocks.f_152559_.m_49966_();
            case ROOF_STAIR -> net.minecraft.world.level.block.Blocks.f_152560_.m_49966_();
            case WOOD -> net.minecraft.world.level.block.Blocks.f_50742_.m_49966_();
            case LEAVES -> net.minecraft.world.level.block.Blocks.f_50050_.m_49966_();
            case PANE -> net.minecraft.world.level.block.Blocks.f_50185_.m_49966_();
            case STAIR -> net.minecraft.world.level.block.Blocks.f_50284_.m_49966_();
            case FENCE -> net.minecraft.world.level.block.Blocks.f_50132_.m_49966_();
            case TRAPDOOR -> net.minecraft.world.level.block.Blocks.f_50216_.m_49966_();
            case SLAB -> net.minecraft.world.level.block.Blocks.f_50413_.m_49966_();
            case CARPET -> net.minecraft.world.level.block.Blocks.f_50350_.m_49966_();
            case LANTERN -> net.minecraft.world.level.block.Blocks.f_50681_.m_49966_();
        };
    }
}
