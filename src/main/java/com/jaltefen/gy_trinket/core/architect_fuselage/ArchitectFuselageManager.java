/*
 * Tracks which players currently count as wearing the architect fuselage and lets them destroy
 * their own constructs. Each attribute recalculation scans the player's equipped stacks and adds
 * their UUID to a shared concurrent set when a non-disabled stack qualifies, or removes it
 * otherwise. Logout also removes the UUID. Manual self-destruct reads that set, gathers the
 * player's live constructs in the same dimension and puts each through lethal damage, so each
 * construct goes through its normal death.
 */
package com.jaltefen.gy_trinket.core.architect_fuselage;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;
import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructManager;
import com.jaltefen.gy_trinket.core.shield.DisableSystem;
import com.jaltefen.gy_trinket.event.PlayerAttributesCalculatedEvent;
import com.jaltefen.gy_trinket.items.ModItems;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 缔造机身模块：
 * - 激活状态在装备属性计算时刷新
 * - 提供构造体自毁（含玩家手动触发）
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class ArchitectFuselageManager {

    /**
     * Name looked up in an item's effective special mechanic sets; any item whose definitions list
     * it counts as a fuselage.
     */
    public static final String MECHANIC_SET = "architect_fuselage_items";

    /**
     * Membership in this set is the whole activation state; it is static and written from event
     * handlers and public setters, hence a concurrent set.
     */
    private static final Set<UUID> ARCHITECT_PLAYERS = ConcurrentHashMap.newKeySet();

    private ArchitectFuselageManager() {
    }

    public static boolean hasArchitectFuselage(UUID playerUUID) {
        return playerUUID != null && ARCHITECT_PLAYERS.contains(playerUUID);
    }

    public static void setArchitectFuselageActive(UUID playerUUID, boolean active) {
        if (playerUUID == null) {
            return;
        }
        if (active) {
            ARCHITECT_PLAYERS.add(playerUUID);
        } else {
            ARCHITECT_PLAYERS.remove(playerUUID);
        }
    }

    /**
     * Fixed ranking with higher values first: "turret" gives 300, any unknown id gives 50, and
     * null gives 0, so null ranks below every id.
     */
    public static int constructPriority(String constructId) {
        if (constructId == null) {
            return 0;
        }
        return switch (constructId) {
            case "wingman" -> 400;
            case "turret" -> 300;
            case "drone" -> 200;
            case "swarm" -> 100;
            default -> 50;
        };
    }

    /**
     * LOW priority runs this after normal-priority listeners of the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAttributesCalculated(PlayerAttributesCalculatedEvent event) {
        UUID playerUUID = event.getPlayerUUID();
        // With no player on the event, the current server is used instead; the server only gates
        // the registry and definitions lookup below.
        MinecraftServer server = event.getPlayer() != null
                ? event.getPlayer().m_20194_()
                : ServerLifecycleHooks.getCurrentServer();
        boolean hasArchitect = false;

        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            // Skipped stacks and disabled items can never activate the fuselage.
            if (stack.m_41619_() || DisableSystem.isItemDisabled(playerUUID, stack)) {
                continue;
            }
            Item item = stack.m_41720_();
            // The direct item and config checks come first, and the first match ends the scan.
            if (item == ModItems.ARCHITECT_FUSELAGE.get() || Config.isArchitectFuselageItem(item)) {
                hasArchitect = true;
                break;
            }
            // Without a server, only the two direct checks above can activate the fuselage for
            // this stack.
            if (server == null) {
                continue;
            }
            String itemId = ForgeRegistries.ITEMS.getKey(item).toString();
            if (DefsManager.getEffectiveSpecialMechanicSets(itemId).contains(MECHANIC_SET)) {
                hasArchitect = true;
                break;
            }
        }

        // Each recalculation replaces the previous membership, so unequipping clears the state on
        // the next event.
        if (hasArchitect) {
            ARCHITECT_PLAYERS.add(playerUUID);
            // 标记该玩家的构造体需要重新进行清理校验。
            ConstructManager.getInstance().markCleanupDirty(playerUUID);
        } else {
            ARCHITECT_PLAYERS.remove(playerUUID);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Rejoining leaves the player inactive until the next attribute recalculation adds them
        // back.
        ARCHITECT_PLAYERS.remove(event.getEntity().m_20148_());
    }

    /**
     * 自毁：重置无敌帧并施加巨量自毁伤害，而不是直接移除实体，
     * 使构造体走正常的死亡流程。
     */
    public static void selfDestructConstruct(AbstractConstructEntity construct) {
        // Skips null constructs, constructs failing either state check, and client-side levels, so
        // damage is only dealt on the server.
        if (construct == null || !construct.m_6084_() || construct.m_213877_() || construct.m_9236_().f_46443_) {
            return;
        }

        // 重置无敌时间，确保本次伤害不会因为受击冷却而被跳过。
        construct.f_19802_ = 0;

        // 足以瞬间处决该构造体的伤害量
        float lethalDamage = Math.max(1000.0F, construct.m_21233_() * 100.0F);

        // 交给伤害结算链处理，使构造体进入正常的死亡流程。
        construct.m_6469_(ModDamageTypes.getConstructSelfDamageSource(construct.m_9236_()), lethalDamage);

        // 结算后再次重置无敌时间。
        construct.f_19802_ = 0;
    }

    /**
     * Returns false for a null player, a client-side level, an inactive fuselage or no eligible
     * constructs; otherwise it returns true.
     */
    public static boolean triggerManualSelfDestruct(ServerPlayer player) {
        if (player == null || player.m_9236_().f_46443_) {
            return false;
        }

        UUID playerUUID = player.m_20148_();
        // Relies on the state set by the last attribute recalculation, not on a fresh equipment
        // scan.
        if (!hasArchitectFuselage(playerUUID)) {
            return false;
        }

        ConstructManager cm = ConstructManager.getInstance();
        ResourceKey<Level> playerDim = player.m_9236_().m_46472_();
        List<AbstractConstructEntity> targets = new ArrayList<>();

        // Targets are gathered across every registered construct type first and damaged
        // afterwards, outside the loop over the manager's maps.
        for (String typeId : cm.getAllConstructTypeIds()) {
            Map<UUID, Entity> entities = cm.getActiveConstructEntities(playerUUID, typeId);
            for (Entity entity : entities.values()) {
                if (!(entity instanceof AbstractConstructEntity construct)) {
                    continue;
                }
                // Only live constructs in the player's own dimension qualify; constructs in other
                // dimensions are left untouched.
                if (construct.m_6084_()
                        && !construct.m_213877_()
                        && construct.m_9236_() != null
                        && construct.m_9236_().m_46472_().equals(playerDim)) {
                    targets.add(construct);
                }
            }
        }

        // Tells the player in gray that nothing qualified.
        if (targets.isEmpty()) {
            player.m_5661_(Component.m_237113_("缔造机身：当前无可自毁的活跃构造体")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }

        // Counts constructs handed to selfDestructConstruct, not confirmed deaths, so any
        // non-empty target list gives a positive count.
        int destroyed = 0;
        for (AbstractConstructEntity construct : targets) {
            selfDestructConstruct(construct);
            destroyed++;
        }

        if (destroyed > 0) {
            player.m_5661_(Component.m_237113_("缔造机身：已手动自毁当前构造体")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        return destroyed > 0;
    }
}
