/*
 * Rebuilds a player's shield pool each time a PlayerAttributesCalculatedEvent arrives. Every
 * equipped stack that passes ShieldEquipmentPolicy and is not disabled adds its definition
 * capacity to the maximum. It also yields one InstanceSnapshot per shield type named for it by the
 * config or the definitions. The totals replace the player's state in ShieldManager through a
 * single updateShield call, and logging out drops that state.
 */
package com.jaltefen.gy_trinket.core.shield.type;

import com.jaltefen.gy_trinket.compat.ShieldEquipmentPolicy;
import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.shield.DisableSystem;
import com.jaltefen.gy_trinket.core.shield.ShieldData;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 护盾类型管理 —— 属性重算时按已装备的护盾物品重建玩家的护盾实例与护盾上限:
 * 每件护盾物品按其定义值 shield/max_shield 提供容量, 每个护盾类型一个实例.
 */
public final class ShieldTypeManager {

    private static final String SHIELD_SET = "shield";
    private static final String KEY_MAX_SHIELD = "max_shield";
    /** Capacity of a shield item whose definition gives none. */
    public static final double DEFAULT_MAX_SHIELD = 20.0;

    private ShieldTypeManager() {
    }

    /**
     * Shield types are read from the config and the definitions at each recalculation, so nothing
     * is loaded at setup.
     */
    public static void init() {
    }

    @SubscribeEvent
    public static void onAttributesCalculated(PlayerAttributesCalculatedEvent event) {
        UUID playerUUID = event.getPlayerUUID();
        MinecraftServer server = event.getPlayer().m_20194_();
        double maxShield = 0.0;
        List<ShieldData.InstanceSnapshot> instances = new ArrayList<>();
        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            // A skipped stack adds neither capacity nor instances, so disabling a shield item
            // lowers the maximum at the next recalculation.
            if (!ShieldEquipmentPolicy.isValidShieldStack(stack) || DisableSystem.isItemDisabled(playerUUID, stack)) {
                continue;
            }
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // Negative definition values are clamped, e.g. items resolving to 30 and -5 add 30 and
            // 0, giving maxShield 30.
            double capacity = Math.max(0.0, DefsManager.resolveMechanicValueForItem(server, itemId.toString(),
                    SHIELD_SET, KEY_MAX_SHIELD, DEFAULT_MAX_SHIELD));
            maxShield += capacity;
            // The config's types of the item, then those its definitions add.
            Set<String> types = new LinkedHashSet<>(Config.getItemShieldTypes(itemId));
            // A type named by both sources is kept once, so one item never yields two instances of
            // the same type.
            types.addAll(DefsManager.getItemShieldTypes(itemId.toString()));
            for (String type : types) {
                // Each instance gets the item's full capacity, so an item with two types yields
                // two snapshots of 30 each while maxShield counts 30 once.
                instances.add(new ShieldData.InstanceSnapshot(itemId.toString(), type, true, capacity, false, 0.0, 0));
            }
        }
        // Runs even when nothing qualifies, so removing every shield item sets the maximum to 0
        // with an empty instance list.
        ShieldManager.updateShield(playerUUID, maxShield, instances);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's shield state; a later recalculation builds it from scratch.
        ShieldManager.remove(event.getEntity().m_20148_());
    }
}
