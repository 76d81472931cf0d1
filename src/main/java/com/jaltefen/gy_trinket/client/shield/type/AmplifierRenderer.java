/*
 * Keeps client-side state for amplifier boards and draws them after particles each frame. Link
 * messages feed SIGNALS, a map of target signals keyed by owner id, which drawBoards also treats
 * as an anchor id. The opacity of each signal fades in or out on each client tick. Decal messages
 * feed REMOTE_POWER with the strongest charge per anchor and owner. At render time drawBoards
 * merges remote power with the local player's amplifier state and builds one AmplifierCircuitMesh
 * per visible anchor with its signal lines. It then submits the meshes through
 * ShieldGroundRenderer. Leaving entities and client level unloads prune or clear both maps.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import com.jaltefen.gy_trinket.client.compat.ShaderModCompat;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.jaltefen.gy_trinket.client.shield.ShieldHudRenderer;
import com.jaltefen.gy_trinket.network.packet.AmplifierLinksMessage;
import com.jaltefen.gy_trinket.network.packet.ShieldDecalsMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders the amplifier circuit board around each anchor entity, with fading signal lines
 * to the linked targets. Uses the shield field shader when available, otherwise a plain
 * color fallback.
 */
@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class AmplifierRenderer {

	/**
	 * Charge and radius shape the board. Opacity is always 1 for remote power and comes from the
	 * amplifier state for local power.
	 */
	private record Power(float charge, float radius, float opacity) {}

	/**
	 * Per-target line state. previousOpacity holds the prior tick's opacity so rendering can blend
	 * between ticks.
	 */
	private static final class Signal {
		int lines;
		boolean active;
		float opacity;
		float previousOpacity;
		Vec3 lastWorldPos;
		float lastWidth = 0.6F;

		/**
		 * Steps opacity by +0.125 per tick while active and -0.11 otherwise, so a fully dark
		 * signal needs 8 ticks to reach 1. It reports finished only once inactive and both the
		 * last and current opacity are near zero, so the final faded frame still renders before
		 * removal.
		 */
		boolean tickAndFinished() {
			previousOpacity = opacity;
			opacity = Mth.m_14036_(opacity + (active ? 0.125F : -0.11F), 0F, 1F);
			return !active && previousOpacity <= 0.001F && opacity <= 0.001F;
		}
	}

	/** ownerId -> targetId -> signal. */
	private static final Map<Integer, Map<Integer, Signal>> SIGNALS = new HashMap<>();
	/** anchorId -> owner UUID -> charge reported by shield decal messages. */
	private static final Map<Integer, Map<UUID, Power>> REMOTE_POWER = new HashMap<>();

	private AmplifierRenderer() {}

	public static void update(AmplifierLinksMessage payload) {
		if (Minecraft.m_91087_().f_91073_ == null) return;
		Map<Integer, Signal> existing = SIGNALS.get(payload.ownerId());
		// An owner with no state and no links is ignored, so empty messages never create map
		// entries.
		if (existing == null && payload.links().isEmpty()) return;
		Map<Integer, Signal> signals = SIGNALS.computeIfAbsent(payload.ownerId(),
				ignored -> new HashMap<>());
		// Every known target is first marked inactive, so targets missing from this message fade
		// out instead of vanishing. Listed targets are re-activated with their new line count.
		signals.values().forEach(signal -> signal.active = false);
		for (AmplifierLinksMessage.Link link : payload.links()) {
			Signal signal = signals.computeIfAbsent(link.targetId(), ignored -> new Signal());
			signal.active = true;
			signal.lines = link.lines();
		}
	}

	/**
	 * Keeps, per anchor and owner, the visual with the highest positive progress: progresses 0,
	 * 0.4 and 0.7 give charge 0.7. With no positive progress the owner's entry is removed, and the
	 * anchor's map is removed once it is empty.
	 */
	static void updateCharge(ShieldDecalsMessage payload) {
		Power power = null;
		for (ShieldDecalsMessage.Visual visual : payload.visuals()) {
			if (visual.progress() > 0F && (power == null || visual.progress() > power.charge())) {
				power = new Power(visual.progress(), visual.amplifierRadius(), 1F);
			}
		}
		if (power != null) {
			REMOTE_POWER.computeIfAbsent(payload.anchorId(), ignored -> new HashMap<>())
					.put(payload.owner(), power);
		} else {
			Map<UUID, Power> anchor = REMOTE_POWER.get(payload.anchorId());
			if (anchor != null && anchor.remove(payload.owner()) != null && anchor.isEmpty()) {
				REMOTE_POWER.remove(payload.anchorId());
			}
		}
	}

	@SubscribeEvent
	public static void tick(TickEvent.ClientTickEvent event) {
		// Runs once per client tick, at the END phase. The nested removeIf drops finished signals,
		// then drops owners left with none.
		if (event.phase != TickEvent.Phase.END) return;
		if (Minecraft.m_91087_().m_91104_()) return;
		SIGNALS.values().removeIf(map -> {
			map.values().removeIf(Signal::tickAndFinished);
			return map.isEmpty();
		});
	}

	@SubscribeEvent
	public static void leave(EntityLeaveLevelEvent event) {
		// Only client levels matter. The leaving entity is dropped as a signal owner, as an
		// anchor, and by UUID from every anchor's owner map. Anchors left empty are then removed.
		if (!event.getLevel().m_5776_()) return;
		SIGNALS.remove(event.getEntity().m_19879_());
		REMOTE_POWER.remove(event.getEntity().m_19879_());
		for (Map<UUID, Power> anchor : REMOTE_POWER.values()) {
			anchor.remove(event.getEntity().m_20148_());
		}
		REMOTE_POWER.values().removeIf(Map::isEmpty);
	}

	@SubscribeEvent
	public static void unload(LevelEvent.Unload event) {
		if (event.getLevel().m_5776_()) {
			SIGNALS.clear();
			REMOTE_POWER.clear();
		}
	}

	@SubscribeEvent
	public static void onRenderLevelLast(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
		if (ShaderModCompat.isShaderPackInUse()) return;
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91073_ == null || mc.f_91074_ == null) return;
		if (ShaderModCompat.isRenderingShadows()) return;

		float partial = event.getPartialTick();
		Vec3 camera = event.getCamera().m_90583_();
		// Wrapping the game time at 48000 keeps the float small enough that the fractional partial
		// tick survives precision.
		float time = (mc.f_91073_.m_46467_() % 48000L) + partial;
		Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();

		ShieldGroundRenderer.runWorldPass(event, () -> drawBoards(mc, pose, camera, time, partial));
	}

	/**
	 * Null or empty protected ids fall back to the local player alone as the single anchor.
	 */
	public static int[] resolveLocalAnchorIds(int localPlayerId, int[] protectedEntityIds) {
		if (protectedEntityIds != null && protectedEntityIds.length > 0) return protectedEntityIds;
		return new int[]{ localPlayerId };
	}

	static void drawBoards(Minecraft mc, Matrix4f pose, Vec3 camera,
			float time, float partial) {
		if (mc.f_91073_ == null || mc.f_91074_ == null) return;
		// In the merge, only a strictly higher charge replaces the stored power, so ties keep the
		// earlier one.
		Map<Integer, Power> poweredByAnchor = new HashMap<>();
		for (Map.Entry<Integer, Map<UUID, Power>> entry : REMOTE_POWER.entrySet()) {
			int anchorId = entry.getKey();
			for (Power power : entry.getValue().values()) {
				poweredByAnchor.merge(anchorId, power,
						(a, b) -> a.charge() >= b.charge() ? a : b);
			}
		}
		// Local power counts only while the HUD shield is above zero. Among render states the
		// highest progress wins, using half the state's size as radius, and it applies to every
		// local anchor.
		if (ShieldHudRenderer.getInstance().getCurrentShield() > 0) {
			Power localPower = null;
			for (AmplifierClientData.State state : AmplifierClientData.getRenderStates()) {
				Power candidate = new Power(state.progress(partial),
						(float) state.size(partial) * 0.5F, (float) state.alpha(partial));
				if (localPower == null || candidate.charge() > localPower.charge()) {
					localPower = candidate;
				}
			}
			if (localPower != null) {
				for (int anchorId : resolveLocalAnchorIds(mc.f_91074_.m_19879_(),
						SiphonClientData.getProtectedEntityIds())) {
					poweredByAnchor.merge(anchorId, localPower,
							(a, b) -> a.charge() >= b.charge() ? a : b);
				}
			}
		}
		if (poweredByAnchor.isEmpty() && SIGNALS.isEmpty()) return;
		// Anchors are the union of signal owners and powered anchors, so a board can appear with
		// only power or only signals.
		HashSet<Integer> anchors = new HashSet<>(SIGNALS.keySet());
		anchors.addAll(poweredByAnchor.keySet());
		List<AmplifierCircuitMesh> boards = new ArrayList<>();
		for (int anchorId : anchors) {
			net.minecraft.world.entity.Entity anchor = mc.f_91073_.m_6815_(anchorId);
			if (anchor == null || !anchor.m_6084_()) continue;
			Vec3 center = position(anchor, partial, camera).m_82520_(0, 0.046, 0);
			// Skips anchors more than 72 blocks from the camera by comparing squared length
			// against 5184.
			if (center.m_82556_() > 72 * 72) continue;
			Map<Integer, Signal> signals = SIGNALS.getOrDefault(anchorId, Map.of());
			Power power = poweredByAnchor.get(anchorId);
			float opacity = power == null ? 0F : power.opacity();
			int lineTotal = 0;
			// Board opacity is the largest of the power opacity and each signal's interpolated
			// opacity. Only active signals add to the line count.
			for (Signal signal : signals.values()) {
				opacity = Math.max(opacity, Mth.m_14179_(partial,
						signal.previousOpacity, signal.opacity));
				if (signal.active) lineTotal += signal.lines;
			}
			if (opacity <= 0.004F) continue;
			// Without power, radius is 3.82 and charge grows by 0.13 per active line, capped at
			// 0.88. For example, 3 lines give 0.39, and 7 lines give 0.88 instead of 0.91.
			float radius = power == null ? 3.82F : Math.max(0.5F, power.radius());
			float charge = power == null ? Math.min(0.88F, lineTotal * 0.13F)
					: Mth.m_14036_(power.charge(), 0F, 1F);
			// Adding anchorId & 63 offsets each board's animation time by 0 to 63 ticks.
			AmplifierCircuitMesh board = new AmplifierCircuitMesh(center, radius, opacity,
					charge, time + (anchorId & 63), anchorId);
			for (Map.Entry<Integer, Signal> entry : signals.entrySet()) {
				Signal signal = entry.getValue();
				float raw = Mth.m_14179_(partial, signal.previousOpacity, signal.opacity);
				float alpha = Mth.m_14036_(raw, 0F, 1F);
				// Smoothstep easing: 0.25 becomes about 0.156 and 0.5 stays 0.5.
				alpha = alpha * alpha * (3F - 2F * alpha);
				if (alpha <= 0.004F) continue;
				net.minecraft.world.entity.Entity target = mc.f_91073_.m_6815_(entry.getKey());
				Vec3 targetRel = null;
				if (target != null && target.m_6084_()) {
					Vec3 p2 = new Vec3(
							Mth.m_14139_(partial, target.f_19790_, target.m_20185_()),
							Mth.m_14139_(partial, target.f_19791_, target.m_20186_()),
							Mth.m_14139_(partial, target.f_19792_, target.m_20189_()));
					signal.lastWorldPos = p2;
					signal.lastWidth = target.m_20205_();
					targetRel = p2.m_82546_(camera);
				} else if (signal.lastWorldPos != null) {
					// A vanished target keeps its line at the last seen position and is marked
					// inactive so it fades out. A target never seen has no position and draws
					// nothing.
					signal.active = false;
					targetRel = signal.lastWorldPos.m_82546_(camera);
				}
				if (targetRel != null) {
					board.addTarget(targetRel, signal.lastWidth, signal.lines, entry.getKey(), alpha);
				}
			}
			boards.add(board);
		}
		if (boards.isEmpty()) return;
		ShaderInstance shader = ModShaders.getShieldFieldShader();
		// Without the shield field shader, one color mesh is drawn. Otherwise the glow, circuit
		// and node meshes are drawn in that order.
		if (shader == null) {
			ShieldGroundRenderer.drawColors(AmplifierCircuitMesh.buildFallback(boards, pose), false);
			return;
		}
		ShieldGroundRenderer.drawSurface(AmplifierCircuitMesh.buildScreenGlow(boards, pose),
				shader, time, 7F, true);
		ShieldGroundRenderer.drawSurface(AmplifierCircuitMesh.buildCircuits(boards, pose),
				shader, time, 5F, false);
		ShieldGroundRenderer.drawSurface(AmplifierCircuitMesh.buildNodes(boards, pose),
				shader, time, 6F, false);
	}

	/**
	 * Returns the entity position offset by the camera, so board coordinates are camera-relative.
	 */
	private static Vec3 position(net.minecraft.world.entity.Entity entity, float partial,
			Vec3 camera) {
		return new Vec3(
				Mth.m_14139_(partial, entity.f_19790_, entity.m_20185_()) - camera.f_82479_,
				Mth.m_14139_(partial, entity.f_19791_, entity.m_20186_()) - camera.f_82480_,
				Mth.m_14139_(partial, entity.f_19792_, entity.m_20189_()) - camera.f_82481_);
	}
}
