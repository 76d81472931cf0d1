package com.jaltefen.gy_trinket.client.shield.type;

import com.jaltefen.gy_trinket.network.packet.SyncShieldMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.util.Mth;

/**
 * 护盾场层 —— 一件护盾物品的一种护盾场在客户端的状态: 同步中淡入, 不再同步后淡出,
 * 大小与充能向同步值缓动, 按固定速度旋转.
 */
class FieldLayer implements ShieldGroundRenderer.Layer {
    /** Fades in over 8 ticks and out over about 9. */
    private static final float FADE_IN = 0.125F;
    /**
     * 1 / 0.11 ≈ 9.1, so a fully opaque layer reaches 0 on its tenth tick.
     */
    private static final float FADE_OUT = 0.11F;
    /** Share of the remaining way to the synced size and charge covered each tick. */
    private static final float EASE = 0.25F;
    /**
     * One full turn in radians. Phase wraps once it passes this value, so it stays small.
     */
    private static final float TURN = 6.2831855F;

    private final int shade;
    private final float spin;
    /**
     * update clears this flag when the item stops being synced. set raises it again if the item
     * returns before the layer is removed.
     */
    boolean active = true;
    private float targetSize;
    private float targetCharge;
    private float alpha;
    private float previousAlpha;
    private float size;
    private float previousSize;
    private float charge;
    private float previousCharge;
    private float phase;
    private float previousPhase;

    FieldLayer(int shade, float spin, SyncShieldMessage.ItemShieldState state) {
        this.shade = shade;
        this.spin = spin;
        set(state);
        // A new field starts at its full size and charge; only its opacity fades in.
        size = previousSize = targetSize;
        charge = previousCharge = targetCharge;
    }

    void set(SyncShieldMessage.ItemShieldState state) {
        // Size is a diameter: a radius of 1.5 gives 3.0.
        targetSize = state.radius() * 2.0F;
        // Clamped to 0..1, so the eased charge never leaves that range.
        targetCharge = Mth.m_14036_(state.charge(), 0.0F, 1.0F);
        active = true;
    }

    /** One layer per item of the type: new items get a layer, items no longer synced fade out. */
    static <L extends FieldLayer> void update(Map<String, L> layers, List<SyncShieldMessage.ItemShieldState> items,
                                              String type, Function<SyncShieldMessage.ItemShieldState, L> create) {
        // Entries of other types are skipped, so one synced list can feed every shield type.
        Set<String> synced = new HashSet<>();
        for (SyncShieldMessage.ItemShieldState item : items) {
            if (!type.equals(item.shieldType())) {
                continue;
            }
            synced.add(item.itemId());
            L layer = layers.get(item.itemId());
            // A returning item that still has a fading layer reuses that layer, which then fades
            // back in from its current opacity.
            if (layer == null) {
                layers.put(item.itemId(), create.apply(item));
            } else {
                layer.set(item);
            }
        }
        // &= can only clear the flag; layers matched in this update were already made active by
        // set.
        layers.forEach((itemId, layer) -> layer.active &= synced.contains(itemId));
    }

    /** Advances every layer one tick and drops those that have faded out. */
    static void tick(Map<String, ? extends FieldLayer> layers) {
        // removeIf on the values view also removes the map entry.
        layers.values().removeIf(FieldLayer::tickAndFinished);
    }

    private boolean tickAndFinished() {
        previousAlpha = alpha;
        previousSize = size;
        previousCharge = charge;
        previousPhase = phase;
        alpha = Mth.m_14036_(alpha + (active ? FADE_IN : -FADE_OUT), 0.0F, 1.0F);
        // Each tick covers a quarter of the remaining gap: going from 0 towards 4 gives 1, 1.75,
        // then 2.3125.
        size += (targetSize - size) * EASE;
        charge += (targetCharge - charge) * EASE;
        phase += spin;
        // One subtraction per tick is enough as long as spin does not exceed TURN.
        if (phase > TURN) {
            // Both are wrapped together so the interpolation between them stays smooth.
            phase -= TURN;
            previousPhase -= TURN;
        }
        // Removed once both this and the previous tick are fully faded, so the last frames draw the fade.
        return !active && previousAlpha <= 0.0F && alpha <= 0.0F;
    }

    @Override
    public double alpha(float partial) {
        // Every getter blends the previous and current tick by the frame's partial tick, which
        // runs from 0 to 1.
        return Mth.m_14179_(partial, previousAlpha, alpha);
    }

    @Override
    public double size(float partial) {
        return Mth.m_14179_(partial, previousSize, size);
    }

    @Override
    public int shade() {
        return shade;
    }

    @Override
    public float intensity(float partial) {
        return Mth.m_14179_(partial, previousCharge, charge);
    }

    @Override
    public float phase(float partial) {
        return Mth.m_14179_(partial, previousPhase, phase);
    }
}
