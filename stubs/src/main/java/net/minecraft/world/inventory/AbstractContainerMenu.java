// Stand-in for Minecraft: a container menu with its slots and the shift-click stack merge.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    /**
     * The menu type and container id are dropped in this stub, unlike Minecraft's menu, which
     * stores both.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    /**
     * Only appends the slot, unlike Minecraft's addSlot, which also gives the slot its index.
     */
    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * Empty in this stub, unlike Minecraft, which gives back or drops the stack held on the
     * cursor.
     */
    public void m_6877_(Player player) {
    }

    /**
     * Empty in this stub, unlike Minecraft, which broadcasts the changes.
     */
    public void m_6199_(Container container) {
    }

    /**
     * moveItemStackTo: merges the stack into matching stacks of the slots in [start, end), then
     * into empty ones (backwards when reverse); true if any of it moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int max = Math.min(slot.m_5866_(there), stack.m_41741_());
                    int add = Math.min(stack.m_41613_(), max - there.m_41613_());
                    if (add > 0) {
                        there.m_41769_(add);
                        stack.m_41774_(add);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int count = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(count);
                stack.m_41774_(count);
                slot.m_5852_(placed);
                moved = true;
                break;
            }
        }
        return moved;
    }
}
