// Stand-in for vanilla's "execute in <dimension> run tp <x> <y> <z>" at the console, for the launcher's player.
// The dimension is a word (brigadier words hold no ':'): "island" is looked up as valtenex:island, then
// minecraft:island.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

final class DimensionCommands {
    private DimensionCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Launcher game) {
        dispatcher.register(Commands.m_82127_("execute").then(Commands.m_82127_("in")
                .then(Commands.m_82129_("dimension", StringArgumentType.word()).then(Commands.m_82127_("run")
                        .then(Commands.m_82127_("tp").then(Commands.m_82129_("x", StringArgumentType.word())
                                .then(Commands.m_82129_("y", StringArgumentType.word())
                                        .then(Commands.m_82129_("z", StringArgumentType.word())
                                                .executes(ctx -> teleport(ctx, game))))))))));
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx, Launcher game) {
        String name = StringArgumentType.getString(ctx, "dimension");
        ServerLevel level = game.server().m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("valtenex", name)));
        if (level == null) {
            level = game.server().m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation("minecraft", name)));
        }
        if (level == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Unknown dimension " + name));
            return 0;
        }
        // The launcher's player is always moved, whatever the source; vanilla's tp moves the
        // executing entity, which the console lacks.
        ServerPlayer player = game.player();
        // Coordinates must be plain numbers here: relative forms such as ~ or ^, which vanilla's
        // tp accepts, throw NumberFormatException.
        double x = Double.parseDouble(StringArgumentType.getString(ctx, "x"));
        double y = Double.parseDouble(StringArgumentType.getString(ctx, "y"));
        double z = Double.parseDouble(StringArgumentType.getString(ctx, "z"));
        player.m_8999_(level, x, y, z, player.m_146908_(), player.m_146909_());
        String where = level.m_46472_().m_135782_() + " " + x + " " + y + " " + z;
        ctx.getSource().m_288197_(() -> Component.m_237113_("Teleported Dev to " + where), false);
        return 1;
    }
}
