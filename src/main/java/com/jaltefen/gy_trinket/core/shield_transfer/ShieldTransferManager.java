package com.jaltefen.gy_trinket.core.shield_transfer;

import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.shield.DisableSystem;
import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 护盾转移 —— 装备护盾转移物品 (shield_transfer_items 机制组) 的玩家可把护盾转给其他生物: 目标记在玩家的列表里,
 * 并在目标的持久数据中写入主人 UUID (列表随下线清空, 标记随实体保存).
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class ShieldTransferManager {

    /** Special mechanic set of the items that work as a shield transfer module. */
    private static final String MECHANIC_SET = "shield_transfer_items";
    private static final String OWNER_TAG = "valtenex_shield_transfer_owner";

    /**
     * Owner UUID to target UUIDs, with concurrent sets throughout. Only the owner's side of the
     * link lives here; the target keeps OWNER_TAG.
     */
    private static final Map<UUID, Set<UUID>> TARGETS = new ConcurrentHashMap<>();

    private ShieldTransferManager() {
    }

    /**
     * An equipped, not disabled item of the shield_transfer_items mechanic set; the definitions
     * (special_mechanics) say which items those are.
     */
    public static boolean hasShieldTransferItem(UUID playerUUID) {
        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(playerUUID)) {
            // Empty and disabled stacks never count.
            if (stack.m_41619_() || DisableSystem.isItemDisabled(playerUUID, stack)) {
                continue;
            }
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id != null && DefsManager.getEffectiveSpecialMechanicSets(id.toString()).contains(MECHANIC_SET)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isShieldTransferEnabled(UUID playerUUID) {
        return hasShieldTransferItem(playerUUID);
    }

    /** The shield protects others instead of its owner: transfer on and at least one target. */
    public static boolean hasTransferredShield(UUID playerUUID) {
        Set<UUID> targets = TARGETS.get(playerUUID);
        // The lists are left in place when the item is unequipped, so the transfer resumes if it
        // is worn again.
        return targets != null && !targets.isEmpty() && isShieldTransferEnabled(playerUUID);
    }

    public static boolean isEntityProtected(UUID ownerUUID, UUID targetUUID) {
        Set<UUID> targets = TARGETS.get(ownerUUID);
        // Checks list membership only, not whether the owner still wears a transfer item.
        return targets != null && targets.contains(targetUUID);
    }

    /**
     * The owner's targets as found in the level, in no set order; a target not in the level (gone,
     * or elsewhere) is a null entry.
     */
    public static List<LivingEntity> getProtectedEntities(UUID ownerUUID, Level level) {
        List<LivingEntity> out = new ArrayList<>();
        for (UUID target : TARGETS.getOrDefault(ownerUUID, Set.of())) {
            // Outside a server level every target comes out as null, one entry per target.
            Entity entity = level instanceof ServerLevel serverLevel ? serverLevel.m_8791_(target) : null;
            out.add(entity instanceof LivingEntity living ? living : null);
        }
        return out;
    }

    /** The owner written on the entity, or null. */
    public static UUID getEntityTransferTagOwner(LivingEntity entity) {
        return entity.getPersistentData().m_128403_(OWNER_TAG) ? entity.getPersistentData().m_128342_(OWNER_TAG) : null;
    }

    /** The target takes this player's shield; a target has one owner, so an earlier one loses it. */
    public static void transferShieldToEntity(Player player, LivingEntity target) {
        // The earlier owner loses the target before this player gains it. If that owner is this
        // player, the target is removed and added right back.
        UUID previous = getEntityTransferTagOwner(target);
        if (previous != null) {
            Set<UUID> old = TARGETS.get(previous);
            if (old != null) {
                old.remove(target.m_20148_());
            }
        }
        // Adding the same target twice changes nothing.
        TARGETS.computeIfAbsent(player.m_20148_(), k -> ConcurrentHashMap.newKeySet()).add(target.m_20148_());
        // Overwrites any earlier owner's tag.
        target.getPersistentData().m_128362_(OWNER_TAG, player.m_20148_());
    }

    public static void removeProtectionForEntity(UUID ownerUUID, UUID targetUUID) {
        Set<UUID> targets = TARGETS.get(ownerUUID);
        if (targets != null) {
            targets.remove(targetUUID);
        }
        // Without a running server only the list is updated and the tag stays on the entity.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        // Every level is searched, as the target may be in any. The tag is cleared only if it
        // still names this owner, so a target taken over by another player keeps its new tag.
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_8791_(targetUUID) instanceof LivingEntity target
                    && ownerUUID.equals(getEntityTransferTagOwner(target))) {
                target.getPersistentData().m_128473_(OWNER_TAG);
            }
        }
    }

    /** A target that dies leaves its owner's list. */
    @SubscribeEvent
    public static void onTargetDeath(LivingDeathEvent event) {
        unlink(event.getEntity());
    }

    /** A target removed from the world leaves its owner's list. */
    @SubscribeEvent
    public static void onTargetLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity target) {
            unlink(target);
        }
    }

    /** Server side only: the client's copies carry no link. */
    private static void unlink(LivingEntity target) {
        UUID owner = getEntityTransferTagOwner(target);
        // Client-side copies are skipped.
        if (owner != null && !target.m_9236_().m_5776_()) {
            removeProtectionForEntity(owner, target.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only the owner's list goes; targets keep their tag until they die, leave or are claimed
        // again.
        TARGETS.remove(event.getEntity().m_20148_());
    }

    public static void clear() {
        // Empties the lists only; tags on entities are untouched.
        TARGETS.clear();
    }
}
