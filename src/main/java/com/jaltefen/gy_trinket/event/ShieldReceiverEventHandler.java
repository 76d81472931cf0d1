/*
 * Lets a player holding the shield receiver item toggle shield-transfer protection on a living
 * entity by interacting with it. Both entity-interact events share handle. It returns null to
 * leave the event untouched, or a result that cancels the event and becomes its cancellation
 * result. The client side only answers CONSUME. The server requires the transfer module and
 * refuses the player as target. It removes protection when the target is already protected, by
 * manager entry or by a transfer tag owned by this player, and adds it otherwise, sending a
 * message each time.
 */
package com.jaltefen.gy_trinket.event;

import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;
import com.jaltefen.gy_trinket.items.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valtenex")
public class ShieldReceiverEventHandler
{
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event)
    {
        // A null result means the item or target did not match, so vanilla interaction proceeds.
        InteractionResult result = handle(event.getEntity(), event.getItemStack(), event.getTarget());
        if (result != null)
        {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event)
    {
        InteractionResult result = handle(event.getEntity(), event.getItemStack(), event.getTarget());
        if (result != null)
        {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

    private static InteractionResult handle(Player player, ItemStack stack, Entity target)
    {
        // Empty stacks and any other item fall through to normal interaction.
        if (stack.m_41619_() || !stack.m_150930_(ModItems.SHIELD_RECEIVER.get()))
        {
            return null;
        }

        // Non-living targets such as item frames are ignored because protection applies only to
        // living entities.
        if (!(target instanceof LivingEntity livingTarget))
        {
            return null;
        }

        // On the client no state changes; CONSUME just claims the interaction so the server's
        // decision governs.
        if (player.m_9236_().m_5776_())
        {
            return InteractionResult.CONSUME;
        }

        return handleServer(player, livingTarget);
    }

    private static InteractionResult handleServer(Player player, LivingEntity target)
    {
        if (!ShieldTransferManager.hasShieldTransferItem(player.m_20148_()))
        {
            player.m_213846_(Component.m_237115_(
                "message.valtenex.shield_receiver.need_transfer_module"));
            return InteractionResult.FAIL;
        }

        if (target == player)
        {
            player.m_213846_(Component.m_237115_(
                "message.valtenex.shield_receiver.cannot_add_self"));
            return InteractionResult.FAIL;
        }

        // Either check counts as protected, so a target tagged with this player's UUID is removed
        // even when the manager has no entry for it.
        boolean isProtected = ShieldTransferManager.isEntityProtected(player.m_20148_(), target.m_20148_())
            || player.m_20148_().equals(ShieldTransferManager.getEntityTransferTagOwner(target));

        if (isProtected)
        {
            ShieldTransferManager.removeProtectionForEntity(player.m_20148_(), target.m_20148_());
            player.m_213846_(Component.m_237115_(
                "message.valtenex.shield_receiver.target_removed"));
        }
        else
        {
            ShieldTransferManager.transferShieldToEntity(player, target);
            player.m_213846_(Component.m_237115_(
                "message.valtenex.shield_receiver.target_added"));
        }

        // Both adding and removing report SUCCESS; only the two refusal cases return FAIL.
        return InteractionResult.SUCCESS;
    }
}
