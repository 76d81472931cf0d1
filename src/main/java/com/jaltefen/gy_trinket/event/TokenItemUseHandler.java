/*
 * Each guard returns early, so a request is sent only for an uncanceled right-click by the local
 * player on the client. No screen may be open, and the stack must be a non-empty token item.
 * Cancelling before sending stops the item's normal use from also running.
 */
package com.jaltefen.gy_trinket.event;

import com.jaltefen.gy_trinket.core.random_build.RandomBuildManager;
import com.jaltefen.gy_trinket.network.NetworkHandler;
import com.jaltefen.gy_trinket.network.packet.RequestPanelDataMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 随机构筑物品使用事件处理
 * 在客户端拦截物品右键使用，并向服务端发送面板数据请求。
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public class TokenItemUseHandler
{
    private TokenItemUseHandler() { }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event)
    {
        // An event already canceled by another listener is left alone, so no request is sent.
        if (event.isCanceled())
        {
            return;
        }

        // 客户端已打开界面时不处理。
        if (Minecraft.m_91087_().f_91080_ != null)
        {
            return;
        }

        if (!(event.getEntity() instanceof LocalPlayer))
        {
            return;
        }

        if (!event.getEntity().m_9236_().m_5776_())
        {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (stack.m_41619_())
        {
            return;
        }

        // The item is compared by reference against the token item RandomBuildManager supplies;
        // other items keep their normal behaviour.
        if (stack.m_41720_() != RandomBuildManager.getTokenItem())
        {
            return;
        }

        // 取消原本的物品使用
        event.setCanceled(true);

        // 发送面板打开请求给服务端
        NetworkHandler.INSTANCE.sendToServer(new RequestPanelDataMessage());
    }
}
