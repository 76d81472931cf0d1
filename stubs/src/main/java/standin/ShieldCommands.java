// Stand-in for the player's equipment slots, right clicks on entities and taking damage at the
// console: equip <slot> <item>, interact (the nearest living entity within 8 blocks), hurt
// <amount> [<damage type id>] (generic damage, or that type of the damage-type registry, as /damage
// does; an id without a namespace is looked up as valtenex:<type>, then minecraft:<type>). Each
// prints what reached the player's chat and connection meanwhile.
package standin;

import static standin.PlayerCommands.arg;
import static standin.PlayerCommands.fail;
import static standin.PlayerCommands.ok;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.util.Locale;
import java.util.function.Supplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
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
                    if (item == null) {
                        return fail(ctx, "Unknown item " + arg(ctx, "item"));
                    }
                    game.player().m_8061_(slot, new ItemStack(item));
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
                .executes(ctx -> hurt(ctx, game.player(), game.player().m_269291_().m_269264_()))
                .then(Commands.m_82129_("type", StringArgumentType.greedyString()).executes(ctx -> {
                    Registry<DamageType> types = BuiltInRegistries.registry(Registries.f_268580_);
                    DamageType type = PlayerCommands.lookup(types, arg(ctx, "type")).orElse(null);
                    if (type == null) {
                        return fail(ctx, "Can't find element '" + arg(ctx, "type") + "' of type '"
                                + Registries.f_268580_.m_135782_() + "'");
                    }
                    return hurt(ctx, game.player(), game.player().m_269291_().m_269079_(
                            ResourceKey.m_135785_(Registries.f_268580_, types.m_7981_(type))));
                }))));
    }

    private static int hurt(CommandContext<CommandSourceStack> ctx, ServerPlayer p, DamageSource source) {
        float before = p.m_21223_();
        return report(ctx, p, () -> {
            p.f_19802_ = 0;
            // Any float parses here, negatives included, while vanilla /damage rejects an amount
            // below zero.
            p.m_6469_(source, Float.parseFloat(arg(ctx, "amount")));
            return "Health " + before + " -> " + p.m_21223_();
        });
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
    static int report(CommandContext<CommandSourceStack> ctx, ServerPlayer p,
            Supplier<String> action) {
        int chat = p.chatMessages().size();
        int packets = p.receivedPackets().size();
        ok(ctx, action.get());
        p.chatMessages().subList(chat, p.chatMessages().size()).forEach(m -> ok(ctx, "[chat] " + m.getString()));
        p.receivedPackets().subList(packets, p.receivedPackets().size()).forEach(m -> ok(ctx, "[packet] " + m));
        return 1;
    }
}
