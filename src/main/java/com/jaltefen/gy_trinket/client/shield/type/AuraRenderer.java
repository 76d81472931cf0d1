/*
 * Draws the aura style of the shield ground effect by passing level render stage events to
 * ShieldGroundRenderer.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public class AuraRenderer {

	private AuraRenderer() {}

	@SubscribeEvent
	public static void onRenderLevelLast(RenderLevelStageEvent event) {
		// No stage check is made here; every stage event is passed on.
		ShieldGroundRenderer.render(event, ShieldGroundRenderer.Style.AURA);
	}
}
