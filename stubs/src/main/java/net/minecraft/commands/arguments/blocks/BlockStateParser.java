// Stand-in for Minecraft: parses "namespace:block[property=value,...]" into a block state; the
// stand-in's states have no properties, so those are only checked for their form.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateParser {
    /** parseForBlock(blocks, input, allowNbt) */
    public static BlockResult m_245437_(HolderLookup<Block> blocks, String input, boolean allowNbt)
            throws CommandSyntaxException {
        // allowNbt is ignored here, whereas Minecraft reads a trailing {...} tag when it is true.
        int bracket = input.indexOf('[');
        String name = bracket < 0 ? input : input.substring(0, bracket);
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null) {
            throw new CommandSyntaxException("Invalid ID", input, 0);
        }
        Block block = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id))
                .orElseThrow(() -> new CommandSyntaxException("Unknown block type '" + id + "'", input, name.length()))
                .m_203334_();
        if (bracket >= 0) {
            if (!input.endsWith("]")) {
                throw new CommandSyntaxException("Expected ']' to close block state properties", input, input.length());
            }
            String body = input.substring(bracket + 1, input.length() - 1);
            for (String pair : body.isEmpty() ? new String[0] : body.split(",")) {
                int eq = pair.indexOf('=');
                if (eq <= 0 || eq == pair.length() - 1) {
                    throw new CommandSyntaxException("Expected value for property '" + pair + "'", input, bracket + 1);
                }
            }
        }
        return new BlockResult(block.m_49966_());
    }

    /** The parsed state. */
    public record BlockResult(BlockState f_234748_) {
    }
}
