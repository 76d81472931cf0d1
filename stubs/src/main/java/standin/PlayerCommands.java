// Stand-in for the player's hands and the vanilla give/summon commands at the console: the
// launcher's one player gets items, turns, uses the held item (on a block or in the air), and
// entities are summoned and listed. Ids are given without ':' (brigadier words): "turret_module"
// is looked up as valtenex:turret_module, then minecraft:turret_module.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.Optional;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class PlayerCommands {
    private PlayerCommands() {
    }

    /** give <item>, summon <entity> <dx> <dz>, look <yaw> <pitch>, use, useon <dx> <dy> <dz>, entities */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Launcher game) {
        dispatcher.register(Commands.m_82127_("give").then(words(ctx -> {
            Item item = lookup(BuiltInRegistries.f_257033_, arg(ctx, "a0")).orElse(null);
            if (item == null) {
                return fail(ctx, "Unknown item " + arg(ctx, "a0"));
            }
            game.player().m_150109_().m_36054_(new ItemStack(item));
            return ok(ctx, "Gave " + arg(ctx, "a0"));
        }, "a0")));
        dispatcher.register(Commands.m_82127_("summon").then(words(ctx -> {
            EntityType<?> type = lookup(BuiltInRegistries.f_256780_, arg(ctx, "a0")).orElse(null);
            Entity entity = type == null ? null : type.m_20615_(game.player().m_9236_());
            if (entity == null) {
                return fail(ctx, "Unable to summon " + arg(ctx, "a0"));
            }
            ServerPlayer p = game.player();
            entity.m_6034_(p.m_20185_() + num(ctx, "a1"), p.m_20186_(), p.m_20189_() + num(ctx, "a2"));
            p.m_9236_().m_7967_(entity);
            return ok(ctx, "Summoned " + entity);
        }, "a0", "a1", "a2")));
        dispatcher.register(Commands.m_82127_("look").then(words(ctx -> {
            game.player().m_146922_((float) num(ctx, "a0"));
            game.player().m_146926_((float) num(ctx, "a1"));
            return ok(ctx, "Looking at yaw " + arg(ctx, "a0") + ", pitch " + arg(ctx, "a1"));
        }, "a0", "a1")));
        dispatcher.register(Commands.m_82127_("use").executes(ctx -> {
            ServerPlayer p = game.player();
            ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
            return ok(ctx, "Use " + held + ": " + held.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND));
        }));
        dispatcher.register(Commands.m_82127_("useon").then(words(ctx -> {
            ServerPlayer p = game.player();
            BlockPos pos = BlockPos.m_274561_(p.m_20185_() + num(ctx, "a0"), p.m_20186_() + num(ctx, "a1"),
                    p.m_20189_() + num(ctx, "a2"));
            ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
            return ok(ctx, "Use " + held + " on " + pos + ": " + held.m_41720_().m_6225_(
                    new UseOnContext(p.m_9236_(), p, InteractionHand.MAIN_HAND, held, hit)));
        }, "a0", "a1", "a2")));
        dispatcher.register(Commands.m_82127_("entities").executes(ctx -> {
            ServerPlayer p = game.player();
            for (Entity e : p.m_9236_().entities()) {
                if (e instanceof LivingEntity living && e != p && e.m_20280_(p) < 64 * 64) {
                    ok(ctx, String.format("%s %s at %.1f %.1f %.1f health %.2f/%.1f", EntityType.m_20613_(e.m_6095_()),
                            e.m_20148_(), e.m_20185_(), e.m_20186_(), e.m_20189_(), living.m_21223_(),
                            living.m_21233_()));
                }
            }
            return ok(ctx, "Held: " + p.m_21120_(InteractionHand.MAIN_HAND) + ", actionbar: "
                    + p.actionBarMessages().stream().map(Component::getString).reduce((a, b) -> b).orElse(""));
        }));
    }

    /** Word arguments named as given, the last one running the command. */
    private static ArgumentBuilder<CommandSourceStack, ?> words(
            com.mojang.brigadier.Command<CommandSourceStack> command, String... names) {
        ArgumentBuilder<CommandSourceStack, ?> node = Commands.m_82129_(names[names.length - 1],
                StringArgumentType.word()).executes(command);
        for (int i = names.length - 2; i >= 0; i--) {
            node = Commands.m_82129_(names[i], StringArgumentType.word()).then(node);
        }
        return node;
    }

    static <T> Optional<T> lookup(Registry<T> registry, String id) {
        Optional<T> own = registry.m_6612_(new ResourceLocation("valtenex", id));
        return own.isPresent() ? own : registry.m_6612_(new ResourceLocation("minecraft", id));
    }

    static String arg(CommandContext<CommandSourceStack> ctx, String name) {
        return StringArgumentType.getString(ctx, name);
    }

    private static double num(CommandContext<CommandSourceStack> ctx, String name) {
        return Double.parseDouble(arg(ctx, name));
    }

    static int ok(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().m_81352_(Component.m_237113_(text));
        return 0;
    }
}
