// Stand-in for the vanilla time, weather and gamerule commands, in the forms a camera script's preparation
// runs: "time set day|noon|night|midnight|<ticks>", "weather clear|rain|thunder", "gamerule <rule> <true|false>".
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

public final class VanillaCommands {
    private static final List<GameRules.Key> RULES = List.of(GameRules.f_46140_, GameRules.f_46150_);

    private VanillaCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("time").then(Commands.m_82127_("set")
                .then(Commands.m_82129_("time", StringArgumentType.word()).executes(VanillaCommands::setTime))));
        dispatcher.register(Commands.m_82127_("weather")
                .then(Commands.m_82127_("clear").executes(ctx -> setWeather(ctx, false, false)))
                .then(Commands.m_82127_("rain").executes(ctx -> setWeather(ctx, true, false)))
                .then(Commands.m_82127_("thunder").executes(ctx -> setWeather(ctx, true, true))));
        dispatcher.register(Commands.m_82127_("gamerule").then(Commands.m_82129_("rule", StringArgumentType.word())
                .then(Commands.m_82129_("value", StringArgumentType.word()).executes(VanillaCommands::setRule))));
    }

    private static int setTime(CommandContext<CommandSourceStack> ctx) {
        String arg = StringArgumentType.getString(ctx, "time");
        long time = switch (arg) {
            case "day" -> 1000L;
            case "noon" -> 6000L;
            case "night" -> 13000L;
            case "midnight" -> 18000L;
            // Only a plain tick count parses here; vanilla time set also takes the d, s and t unit
            // suffixes.
            default -> Long.parseLong(arg);
        };
        for (ServerLevel level : ctx.getSource().m_81377_().m_129785_()) {
            level.m_8615_(time);
        }
        ctx.getSource().m_288197_(() -> Component.m_237110_("commands.time.set", time), true);
        return (int) time;
    }

    private static int setWeather(CommandContext<CommandSourceStack> ctx, boolean rain, boolean thunder) {
        int duration = 6000;
        ctx.getSource().m_81377_().m_129783_().m_8606_(rain ? 0 : duration, rain ? duration : 0, rain, thunder);
        String key = thunder ? "thunder" : rain ? "rain" : "clear";
        ctx.getSource().m_288197_(() -> Component.m_237115_("commands.weather.set." + key), true);
        return duration;
    }

    private static int setRule(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "rule");
        // Any text other than true gives false here, and only the two rules in RULES are known,
        // while vanilla accepts every game rule and rejects a value that is not a boolean.
        boolean value = Boolean.parseBoolean(StringArgumentType.getString(ctx, "value"));
        for (GameRules.Key key : RULES) {
            if (key.toString().equals(name)) {
                ctx.getSource().m_81377_().m_129900_().m_46170_(key).m_46246_(value, ctx.getSource().m_81377_());
                ctx.getSource().m_288197_(() -> Component.m_237110_("commands.gamerule.set", name, value), true);
                return 1;
            }
        }
        ctx.getSource().m_81352_(Component.m_237113_("Unknown game rule " + name));
        return 0;
    }
}
