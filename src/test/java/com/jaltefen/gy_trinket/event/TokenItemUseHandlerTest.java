/*
 * Tests the right-click handling of the random-build token on the client side. Posting a
 * RightClickItem event for the local player returns true when a handler cancels it. A turret part
 * is left alone, while the token is cancelled and its request reaches the server. The server's
 * answer shows up as one chat message to the server player with the panel key. The second test
 * drives the same path through the equip and use commands.
 */
package com.jaltefen.gy_trinket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.random_build.RandomBuildManager;
import com.jaltefen.gy_trinket.items.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class TokenItemUseHandlerTest {

    @Test
    void rightClickingTheTokenCancelsTheUseAndAsksTheServerForThePanel() {
        ServerPlayer server = GameTest.game().player();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        // The chat count is taken first so the checks only count messages caused by this test.
        int before = server.chatMessages().size();

        local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TURRET_PART.get()));
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(local, InteractionHand.MAIN_HAND)));
        // A non-token item leaves the chat count unchanged, so no panel request was sent.
        assertEquals(before, server.chatMessages().size());

        local.m_21008_(InteractionHand.MAIN_HAND, RandomBuildManager.getTokenStack());
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(local, InteractionHand.MAIN_HAND)));
        // The token is cleared right after the post. The chat checks below show the server's
        // answer has already arrived, with no server tick in between.
        local.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        List<Component> chat = server.chatMessages();
        assertEquals(before + 1, chat.size());
        assertEquals("message.valtenex.random_build.panel", chat.get(before).getKey());
        // The panel text must name valtenex:turret_module, a pool item; the full text is passed as
        // the failure message.
        assertTrue(chat.get(before).getString().contains("valtenex:turret_module"), chat.get(before).getString());
    }

    @Test
    void theUseCommandRightClicksTheHeldTokenOnTheClientAndPrintsTheServersAnswer() {
        ServerPlayer server = GameTest.game().player();
        int before = server.chatMessages().size();
        GameTest.game().runCommand("equip mainhand random_build_token");
        GameTest.game().runCommand("use");
        // Both the server and the local player have their main hands emptied, so no token stays on
        // either side for later tests.
        server.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Minecraft.m_91087_().f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

        // Exactly one new message is expected, at index before, with the panel key.
        assertEquals(before + 1, server.chatMessages().size());
        assertEquals("message.valtenex.random_build.panel", server.chatMessages().get(before).getKey());
    }
}
