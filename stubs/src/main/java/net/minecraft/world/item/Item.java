// Stand-in for Minecraft: an item type with its stack size, use hooks, bar and tooltip hooks and
// its built-in registry holder.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeItem;

public class Item implements ItemLike, IForgeItem {
    private final Holder.Reference<Item> builtInRegistryHolder = BuiltInRegistries.f_257033_.m_203693_(this);
    private final int maxStackSize;

    /**
     * Only the stack size is kept, unlike Minecraft's constructor, which also reads durability,
     * food, rarity and more.
     */
    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public Holder.Reference<Item> m_204114_() {
        return builtInRegistryHolder;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /**
     * Always false in this stub, unlike Minecraft, which shows the bar for a damaged stack.
     */
    public boolean m_142522_(ItemStack stack) {
        return false;
    }

    /**
     * A fixed full width in this stub, unlike Minecraft, where the bar shrinks with damage.
     */
    public int m_142158_(ItemStack stack) {
        return 13;
    }

    public int m_142159_(ItemStack stack) {
        return 0xFFFFFF;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? super.toString() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }
    }
}
