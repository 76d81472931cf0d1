// Stand-in for the player's equipment slots, right clicks on entities and taking damage at the
// console: equip <slot> <item>, interact (the nearest living entity within 8 blocks), hurt
// <amount> (generic damage). Each prints what reached the player's chat and connection meanwhile.
package standin;

import static standin.PlayerCommands.arg;
import static standin.PlayerCommands.ok;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.Locale;
import java.util.function.Supplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class ShieldCommands {
    private ShieldCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Launcher game) {
        dispatcher.register(Commands.m_82127_("equip").then(Commands.m_82129_("slot", StringArgumentType.word())
                .then(Commands.m_82129_("item", StringArgumentType.word()).executes(ctx -> {
                    EquipmentSlot slot = EquipmentSlot.valueOf(arg(ctx, "slot").toUpperCase(Locale.ROOT));
                    Item item = PlayerCommands.lookup(BuiltInRegistries.f_257033_, arg(ctx, "item")).orElse(null);
                    game.player().m_8061_(slot, item == null ? ItemStack.f_41583_ : new ItemStack(item));
                    return ok(ctx, slot + ": " + game.player().m_6844_(slot));
                }))));
        dispatcher.register(Commands.m_82127_("interact").executes(ctx -> {
            ServerPlayer p = game.player();
            LivingEntity target = nearestOf(p);
            if (target == null) {
                return ok(ctx, "No living entity within 8 blocks");
            }
            return report(ctx, p, () -> "Right click on " + target + " with " + p.m_21120_(InteractionHand.MAIN_HAND)
                    + " -> " + p.m_36157_(target, InteractionHand.MAIN_HAND));
        }));
        dispatcher.register(Commands.m_82127_("hurt").then(Commands.m_82129_("amount", StringArgumentType.word())
                .executes(ctx -> {
                    ServerPlayer p = game.player();
                    float before = p.m_21223_();
                    return report(ctx, p, () -> {
                        p.f_19802_ = 0;
                        p.m_6469_(p.m_269291_().m_269264_(), Float.parseFloat(arg(ctx, "amount")));
                        return "Health " + before + " -> " + p.m_21223_();
                    });
                })));
    }

    private static LivingEntity nearestOf(ServerPlayer p) {
        LivingEntity nearest = null;
        for (Entity e : p.m_9236_().entities()) {
            if (e instanceof LivingEntity living && e != p && e.m_20280_(p) < 64
                    && (nearest == null || e.m_20280_(p) < nearest.m_20280_(p))) {
                nearest = living;
            }
        }
        return nearest;
    }

    /** Runs the action, then prints its outcome and the chat lines and packets it brought. */
    private static int report(CommandContext<CommandSourceStack> ctx, ServerPlayer p,
            Supplier<String> action) {
        int chat = p.chatMessages().size();
        int packets = p.receivedPackets().size();
        ok(ctx, action.get());
        p.chatMessages().subList(chat, p.chatMessages().size()).forEach(m -> ok(ctx, "[chat] " + m.getString()));
        p.receivedPackets().subList(packets, p.receivedPackets().size()).forEach(m -> ok(ctx, "[packet] " + m));
        return 1;
    }
}
