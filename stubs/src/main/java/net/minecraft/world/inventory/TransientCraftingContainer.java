// Stand-in for Minecraft: the crafting grid of a crafting menu (the menu may be absent here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final List<ItemStack> items;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.items = new ArrayList<>(Collections.nCopies(width * height, ItemStack.f_41583_));
        this.menu = menu;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (menu != null) {
            menu.m_6199_(this);
        }
    }

    @Override
    public void m_6596_() {
    }
}
