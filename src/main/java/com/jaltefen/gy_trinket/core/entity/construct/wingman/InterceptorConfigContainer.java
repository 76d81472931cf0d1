/*
 * Backs a two-slot menu in which a player picks an interceptor weapon and its ammunition, and
 * pushes that choice into InterceptorWeaponManager under the player's UUID. The menu is built
 * either by the factory in TYPE or by the buffer constructor. Both read a weapon stack, an ammo
 * stack and an attack-mode name in that order, so whoever writes the buffer must use the same
 * order. On the server side, a change listener on the two slots and the close handler m_6877_ both
 * send slot 0 as the weapon and slot 1 as the ammo, and closing also calls refreshAllWingmen. The
 * attack mode is held only in this menu and is not sent to the manager here.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;

// 拦截者武器配置容器（武器 + 弹药槽位）
public class InterceptorConfigContainer extends AbstractContainerMenu {

    /**
     * Reads the fields in the same order as the buffer constructor below; any change of order on
     * the writing side would shift every field.
     */
    public static final MenuType<InterceptorConfigContainer> TYPE =
            IForgeMenuType.create((windowId, inv, data) -> {
                ItemStack weapon = data.m_130267_();
                ItemStack ammo = data.m_130267_();
                String attackModeName = data.m_130277_();
                return new InterceptorConfigContainer(windowId, inv, weapon, ammo, attackModeName);
            });

    /**
     * Index 0 holds the weapon and index 1 the ammo; these are also menu slots 0 and 1, ahead of
     * the player slots.
     */
    private final SimpleContainer interceptorSlots = new SimpleContainer(2);
    private final UUID playerUUID;
    private InterceptorAttackMode attackMode;

    public InterceptorConfigContainer(int containerId, Inventory inventory, FriendlyByteBuf data) {
        this(containerId, inventory,
                data.m_130267_(),
                data.m_130267_(),
                data.m_130277_());
    }

    public InterceptorConfigContainer(int containerId, Inventory inventory, ItemStack weapon, ItemStack ammo, String attackModeName) {
        super(TYPE, containerId);
        this.playerUUID = inventory.f_35978_.m_20148_();

        interceptorSlots.m_6836_(0, weapon.m_41777_());
        interceptorSlots.m_6836_(1, ammo.m_41777_());
        // The mode is looked up by name through InterceptorAttackMode.byName, so what an unknown
        // name yields depends on that method.
        this.attackMode = InterceptorAttackMode.byName(attackModeName);

        // Weapon slot: accepts any stack for which m_41619_ is false, and its m_5866_ override
        // returns 1 for every stack.
        m_38897_(new Slot(interceptorSlots, 0, 26, 22) {
            @Override
            public int m_5866_(ItemStack stack) {
                return 1;
            }

            @Override
            public boolean m_5857_(ItemStack stack) {
                return !stack.m_41619_();
            }
        });

        // Ammo slot: only stacks whose item is an ArrowItem are accepted.
        m_38897_(new Slot(interceptorSlots, 1, 80, 22) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof ArrowItem;
            }
        });

        // Adds menu slots 2 to 28 over inventory indices 9 to 35, spaced 20 pixels apart; for
        // example, row 1, col 2 maps to inventory index 2 + 9 + 9 = 20, drawn at (48, 104).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 20, 84 + row * 20));
            }
        }
        // Adds the hotbar as menu slots 29 to 37 over inventory indices 0 to 8, on one row at y
        // 148.
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 20, 148));
        }

        // Keeps the manager in step while the menu is open; the f_46443_ check limits the write to
        // the server-side copy of the menu.
        interceptorSlots.m_19164_(container -> {
            if (!inventory.f_35978_.m_9236_().f_46443_) {
                InterceptorWeaponManager.setWeapon(playerUUID, interceptorSlots.m_8020_(0));
                InterceptorWeaponManager.setAmmo(playerUUID, interceptorSlots.m_8020_(1));
            }
        });
    }

    public InterceptorAttackMode getAttackMode() {
        return attackMode;
    }

    public void setAttackMode(InterceptorAttackMode mode) {
        this.attackMode = mode;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /**
     * Moves a stack between the two groups. From slot 0 or 1 it goes to the player slots, with the
     * trailing flag set to true. From a player slot it goes to the ammo slot if the item is an
     * arrow, and to the weapon slot otherwise. Returns a copy taken before the move, or the empty
     * stack if the merge fails.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            itemstack = slotStack.m_41777_();

            if (index < 2) {
                if (!this.m_38903_(slotStack, 2, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (slotStack.m_41720_() instanceof ArrowItem) {
                if (!this.m_38903_(slotStack, 1, 2, false)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (!this.m_38903_(slotStack, 0, 1, false)) {
                    return ItemStack.f_41583_;
                }
            }

            // A source slot that has been emptied is set to the empty stack; otherwise m_6654_ is
            // called on it.
            if (slotStack.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return itemstack;
    }

    /**
     * Runs super first, then on the server writes the final slot contents again and refreshes the
     * wingmen of a ServerPlayer.
     */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (!player.m_9236_().f_46443_) {
            InterceptorWeaponManager.setWeapon(playerUUID, interceptorSlots.m_8020_(0));
            InterceptorWeaponManager.setAmmo(playerUUID, interceptorSlots.m_8020_(1));

            if (player instanceof ServerPlayer serverPlayer) {
                InterceptorWeaponManager.refreshAllWingmen(serverPlayer);
            }
        }
    }
}
