// Stand-in for the player's hands, the crafting grid and the vanilla give/summon commands at the
// console: the launcher's one player gets items, turns, uses the held item (on a block or in the
// air, as a right click in single-player: the client's event first), crafts, and entities are
// summoned and listed. Ids are given without ':' (brigadier words): "turret_module" is looked up as
// valtenex:turret_module, then minecraft:turret_module.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

final class PlayerCommands {
    private PlayerCommands() {
    }

    /**
     * give <item>, summon <entity> <dx> <dz> [<motion x> <motion y> <motion z>], look <yaw> <pitch>, use,
     * useon <dx> <dy> <dz>, craft <item> [<item> ...] (up to 9), entities
     */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Launcher game) {
        dispatcher.register(Commands.m_82127_("give").then(words(ctx -> {
            Item item = lookup(BuiltInRegistries.f_257033_, arg(ctx, "a0")).orElse(null);
            if (item == null) {
                return fail(ctx, "Unknown item " + arg(ctx, "a0"));
            }
            // Always one item, to the launcher's player; vanilla give names a target and takes a
            // count.
            game.player().m_150109_().m_36054_(new ItemStack(item));
            return ok(ctx, "Gave " + arg(ctx, "a0"));
        }, "a0")));
        dispatcher.register(Commands.m_82127_("summon").then(words(ctx -> summon(ctx, game, Vec3.f_82478_),
                "a0", "a1", "a2")));
        dispatcher.register(Commands.m_82127_("summon").then(words(ctx -> summon(ctx, game,
                new Vec3(num(ctx, "a3"), num(ctx, "a4"), num(ctx, "a5"))), "a0", "a1", "a2", "a3", "a4", "a5")));
        dispatcher.register(Commands.m_82127_("look").then(words(ctx -> {
            game.player().m_146922_((float) num(ctx, "a0"));
            game.player().m_146926_((float) num(ctx, "a1"));
            return ok(ctx, "Looking at yaw " + arg(ctx, "a0") + ", pitch " + arg(ctx, "a1"));
        }, "a0", "a1")));
        dispatcher.register(Commands.m_82127_("use").executes(ctx -> ShieldCommands.report(ctx, game.player(),
                () -> rightClick(game.player()))));
        dispatcher.register(Commands.m_82127_("useon").then(words(ctx -> {
            ServerPlayer p = game.player();
            BlockPos pos = BlockPos.m_274561_(p.m_20185_() + num(ctx, "a0"), p.m_20186_() + num(ctx, "a1"),
                    p.m_20189_() + num(ctx, "a2"));
            ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
            return ShieldCommands.report(ctx, p, () -> {
                // Only the item's useOn runs; the game first posts RightClickBlock and lets the
                // block itself take the click.
                InteractionResult onBlock = held.m_41720_().m_6225_(
                        new UseOnContext(p.m_9236_(), p, InteractionHand.MAIN_HAND, held, hit));
                // A use on the block that passes goes on as a use in the air, as the game's right click does.
                return "Use " + held + " on " + pos + ": " + onBlock
                        + (onBlock == InteractionResult.PASS ? "; " + rightClick(p) : "");
            });
        }, "a0", "a1", "a2")));
        for (int n = 1; n <= 9; n++) {
            int count = n;
            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                names[i] = "a" + i;
            }
            dispatcher.register(Commands.m_82127_("craft").then(words(ctx -> craft(ctx, game, count), names)));
        }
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

    private static int summon(CommandContext<CommandSourceStack> ctx, Launcher game, Vec3 motion) {
        EntityType<?> type = lookup(BuiltInRegistries.f_256780_, arg(ctx, "a0")).orElse(null);
        Entity entity = type == null ? null : type.m_20615_(game.player().m_9236_());
        if (entity == null) {
            return fail(ctx, "Unable to summon " + arg(ctx, "a0"));
        }
        ServerPlayer p = game.player();
        // The entity stands at the player's height: only x and z offsets are taken, not vanilla
        // summon's three coordinates.
        entity.m_6034_(p.m_20185_() + num(ctx, "a1"), p.m_20186_(), p.m_20189_() + num(ctx, "a2"));
        entity.m_20256_(motion);
        p.m_9236_().m_7967_(entity);
        return ok(ctx, "Summoned " + entity);
    }

    /**
     * A right click in the air as in single-player: Forge's RightClickItem on the client for the local
     * player (holding what the server player holds, as the inventory sync gives it); the use packet
     * reaches the server whether or not the client cancelled it, where the server player's event comes
     * before the item's use.
     */
    private static String rightClick(ServerPlayer p) {
        ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_21008_(InteractionHand.MAIN_HAND, held.m_41777_());
        PlayerInteractEvent.RightClickItem onClient = new PlayerInteractEvent.RightClickItem(local,
                InteractionHand.MAIN_HAND);
        String client = MinecraftForge.EVENT_BUS.post(onClient)
                ? "cancelled on the client: " + onClient.getCancellationResult() + ", server: " : "";
        PlayerInteractEvent.RightClickItem onServer = new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND);
        // No cooldown is checked before the events, as the game does on both sides, and the stack
        // the use returns is not put in the hand.
        return "Use " + held + ": " + client + (MinecraftForge.EVENT_BUS.post(onServer)
                ? "cancelled: " + onServer.getCancellationResult()
                : held.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND));
    }

    /**
     * Puts one of each named item from the player's inventory (hands included) into a 3x3 crafting
     * grid, in order; a matching crafting recipe's result goes to the inventory and each grid stack
     * shrinks by one.
     */
    private static int craft(CommandContext<CommandSourceStack> ctx, Launcher game, int count) {
        Inventory inventory = game.player().m_150109_();
        TransientCraftingContainer grid = new TransientCraftingContainer(null, 3, 3);
        List<ItemStack> used = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String id = arg(ctx, "a" + i);
            Item item = lookup(BuiltInRegistries.f_257033_, id).orElse(null);
            if (item == null) {
                return fail(ctx, "Unknown item " + id);
            }
            ItemStack from = null;
            for (int slot = 0; slot < inventory.m_6643_() && from == null; slot++) {
                ItemStack stack = inventory.m_8020_(slot);
                if (stack.m_150930_(item) && stack.m_41613_() > used.stream().filter(u -> u == stack).count()) {
                    from = stack;
                }
            }
            if (from == null) {
                return fail(ctx, "No " + id + " in the inventory");
            }
            used.add(from);
            ItemStack one = from.m_41777_();
            one.m_41764_(1);
            grid.m_6836_(i, one);
        }
        ItemStack result = Recipes.craft(grid, game.player().m_9236_());
        if (result.m_41619_()) {
            return fail(ctx, "No recipe");
        }
        // Stacks only shrink; crafting remainders such as empty buckets are not handed back as the
        // game's result slot does.
        used.forEach(stack -> stack.m_41774_(1));
        String crafted = "Crafted " + result;
        inventory.m_36054_(result);
        return ok(ctx, crafted);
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
        if (id.contains(":")) {
            return registry.m_6612_(new ResourceLocation(id));
        }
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

    static int fail(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().m_81352_(Component.m_237113_(text));
        return 0;
    }
}
