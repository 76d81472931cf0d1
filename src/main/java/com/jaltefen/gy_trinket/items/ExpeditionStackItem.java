/*
 * Caps the stack size at 1 for any stack whose tag holds a true ExpeditionSingle boolean; any
 * other stack keeps the item's normal limit.
 */
package com.jaltefen.gy_trinket.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 带 ExpeditionSingle 标记时最大堆叠数为 1 的物品。
 */
final class ExpeditionStackItem extends Item {
    ExpeditionStackItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128471_("ExpeditionSingle") ? 1 : super.getMaxStackSize(stack);
    }
}
