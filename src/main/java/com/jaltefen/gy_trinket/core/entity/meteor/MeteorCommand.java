/*
 * Builds a Brigadier command tree under "valtenex" with two subcommands, "meteor" and
 * "meteorcluster", and rebuilds it each time the register event fires. Both take a single-word
 * size, completed from the lowercase MeteorSize names, and resolve it through MeteorSize.byName.
 * An unknown name gets an error message and a result of 0. Otherwise spawning is handed to
 * MeteorSpawner, and the number spawned is reported back to the command source. "meteor" also
 * takes an optional count from 1 to 16 (default 1).
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the /valtenex meteor commands on the Forge event bus whenever the server rebuilds its
 * command tree.
 */
@Mod.EventBusSubscriber(modid = "valtenex", bus = Mod.EventBusSubscriber.Bus.FORGE)
@SuppressWarnings("null")
public final class MeteorCommand {
    /**
     * Completions are lowercased with Locale.ROOT so they don't change with the server's default
     * locale; they are only hints, and byName decides which typed names are accepted.
     */
    private static final Collection<String> SIZE_NAMES = Arrays.stream(MeteorSize.values())
            .map(size -> size.name().toLowerCase(Locale.ROOT))
            .toList();

    private MeteorCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The size argument is a plain word, so any token passes the parser and unknown sizes are
        // rejected in the handlers. The count bound of 1..16 caps the spawnMeteor loop at 16
        // iterations.
        dispatcher.register(Commands.m_82127_("valtenex")
                .then(Commands.m_82127_("meteor")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("size", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(SIZE_NAMES, builder))
                                .executes(ctx -> spawnMeteor(ctx, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 16))
                                        .executes(ctx -> spawnMeteor(ctx, IntegerArgumentType.getInteger(ctx, "count"))))))
                .then(Commands.m_82127_("meteorcluster")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("size", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(SIZE_NAMES, builder))
                                .executes(MeteorCommand::spawnCluster))));
    }

    /**
     * Each meteor's center is the base point plus random horizontal offsets of (draw - 0.5) * 16
     * and an extra height of draw * 8. For example, a draw of 0.75 gives a horizontal offset of
     * +4. The result counts only calls where spawnOne returned true, so it can be lower than
     * count.
     */
    private static int spawnMeteor(CommandContext<CommandSourceStack> ctx, int count) {
        CommandSourceStack source = ctx.getSource();
        MeteorSize size = MeteorSize.byName(StringArgumentType.getString(ctx, "size"));
        if (size == null) {
            source.m_81352_(Component.m_237113_("Unknown meteor size"));
            return 0;
        }
        ServerLevel level = source.m_81372_();
        Vec3 base = source.m_81371_().m_82520_(0.0D, 40.0D, 0.0D);
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 16.0D;
            double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 16.0D;
            Vec3 center = base.m_82520_(offsetX, level.f_46441_.m_188500_() * 8.0D, offsetZ);
            boolean main = MeteorSpawner.spawnOne(level, center, size, false);
            if (main) {
                spawned++;
            }
        }
        // The lambda needs an effectively final copy because spawned is modified inside the loop.
        int result = spawned;
        source.m_288197_(() -> Component.m_237113_("Spawned " + result + " " + size.id() + " meteor(s)"), true);
        return spawned;
    }

    /**
     * The primary meteor and the cluster members share one center, 60 blocks above the source
     * position. The result adds 1 for the primary only if it spawned; for example, primary=true
     * and 5 members gives 6.
     */
    private static int spawnCluster(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        MeteorSize size = MeteorSize.byName(StringArgumentType.getString(ctx, "size"));
        if (size == null) {
            source.m_81352_(Component.m_237113_("Unknown meteor size"));
            return 0;
        }
        ServerLevel level = source.m_81372_();
        Vec3 center = source.m_81371_().m_82520_(0.0D, 60.0D, 0.0D);
        boolean primary = MeteorSpawner.spawnOne(level, center, size, false);
        int members = MeteorSpawner.spawnCluster(level, center, size, false);
        source.m_288197_(() -> Component.m_237113_("Meteor cluster: primary=" + primary + ", members=" + members), true);
        return members + (primary ? 1 : 0);
    }
}
