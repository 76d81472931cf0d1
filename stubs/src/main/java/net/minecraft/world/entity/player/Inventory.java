// Stand-in for Minecraft: a player's inventory: 36 main slots (0-8 the hotbar), armor and offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final ItemStack[] f_35974_ = filled(36); // items
    public final ItemStack[] f_35975_ = filled(4); // armor
    public final ItemStack[] f_35976_ = filled(1); // offhand
    public int f_35977_; // selected
    public final Player f_35978_; // player

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static ItemStack[] filled(int n) {
        ItemStack[] a = new ItemStack[n];
        java.util.Arrays.fill(a, ItemStack.f_41583_);
        return a;
    }

    public ItemStack m_36056_() { // getSelected
        return f_35974_[f_35977_];
    }

    /** add: merges into matching stacks, then fills free main slots; false if some is left. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (int i = 0; i < f_35974_.length && !stack.m_41619_(); i++) {
            ItemStack slot = f_35974_[i];
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                int room = Math.min(slot.m_41741_(), m_6893_()) - slot.m_41613_();
                int move = Math.min(room, stack.m_41613_());
                if (move > 0) {
                    slot.m_41769_(move);
                    stack.m_41774_(move);
                }
            }
        }
        for (int i = 0; i < f_35974_.length && !stack.m_41619_(); i++) {
            if (f_35974_[i].m_41619_()) {
                f_35974_[i] = stack.m_41777_();
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return f_35974_.length + f_35975_.length + f_35976_.length;
    }

    private ItemStack[] arrayFor(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return arrayFor(slot)[indexIn(slot)];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        arrayFor(slot)[indexIn(slot)] = stack;
    }

    /**
     * Does nothing; Minecraft counts the change.
     */
    @Override
    public void m_6596_() {
    }
}
