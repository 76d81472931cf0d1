// Stand-in for Forge: the item extension with the stack-aware max stack size.
package net.minecraftforge.common.extensions;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IForgeItem {
    default int getMaxStackSize(ItemStack stack) {
        return ((Item) this).m_41459_();
    }
}
