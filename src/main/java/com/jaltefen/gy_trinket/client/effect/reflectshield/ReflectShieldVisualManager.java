/*
 * Keeps a static list of short-lived reflect waves on the client and turns each wave's age into
 * shape and opacity values. addReflectWave clamps its inputs, stamps the current client time and
 * picks a duration. hasWaves drops expired entries, and render hands the live list to
 * ReflectShieldVolumetricRenderer. getProgress, resolveTransform and computeAnimation turn one
 * stored wave into a 0..1 progress, a position that may follow an entity, and sizes and alphas for
 * the main body, the diffusion layer and the burst ring.
 */
package com.jaltefen.gy_trinket.client.effect.reflectshield;

import com.jaltefen.gy_trinket.client.effect.WorldEffectRender;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * 反射波视觉管理器：维护一组临时反射波数据，每帧按时间推进动画。
 *
 * <p>动画共 25 帧：主体从第 15 帧起淡出，扩散层从第 17 帧起淡出，burst 环在第 20 帧前收缩消失。
 */
public final class ReflectShieldVisualManager {
    // 动画总帧数
    public static final float TOTAL_FRAMES = 25.0f;
    // 基础持续时间（tick），会按长度追加
    public static final int BASE_DURATION_TICKS = 10;

    // 主体/扩散层：长度与半宽的换算系数
    private static final float MAIN_SPRITE_LEN_TO_HW = 10.5f;
    private static final float DIFF_SPRITE_LEN_TO_HW = 8.074074f;

    // 初始缩放
    private static final float INIT_SCALE = 0.2f;
    // 主体缩放曲线系数，X 用于长度、Y 用于半宽
    private static final float MAIN_DECAY_X = 0.075f;
    /**
     * Each scale curve is INIT_SCALE + rate × (f − ½ · decay · f²), a parabola peaking at f = 1 /
     * decay. That gives 13.33 for main length, 8.33 for main half-width, and 14.81 and 10 for the
     * diffusion layer.
     */
    private static final float MAIN_DECAY_Y = 0.12f;
    // 主体从第 15 帧起线性淡出
    private static final float MAIN_FADE_START_FRAME = 15.0f;
    /**
     * Main alpha drops 0.12 per frame after frame 15 and reaches 0 at frame 23.33.
     */
    private static final float MAIN_FADE_RATE = 0.12f;
    // 扩散层缩放曲线系数
    private static final float DIFF_DECAY_X = 0.0675f;
    private static final float DIFF_DECAY_Y = 0.1f;
    // 扩散层从第 17 帧起线性淡出
    private static final float DIFF_FADE_START_FRAME = 17.0f;
    /**
     * Diffusion alpha drops 0.095 per frame after frame 17, so at frame 25 it is 0.24 ×
     * DIFF_BASE_ALPHA = 0.144.
     */
    private static final float DIFF_FADE_RATE = 0.095f;
    // 扩散层基础透明度
    private static final float DIFF_BASE_ALPHA = 0.6f;

    // burst 环收缩曲线的底数与结束帧
    private static final float BURST_GROWTH_BASE = 1.025f;
    /**
     * 1.025^20 − 1 ≈ 0.6386 normalizes the shrink curve so that it reaches 1 exactly at
     * BURST_END_FRAME.
     */
    private static final float BURST_END_FRAME = 20.0f;

    /**
     * Shared by all methods. Entries are added by addReflectWave and removed only by hasWaves or
     * clear, not by render.
     */
    private static final List<ReflectWaveData> waves = new ArrayList<>();

    private ReflectShieldVisualManager() {
    }

    /**
     * The direction is the stored wave direction passed through m_82541_ again. The position is
     * either the fixed spawn point or the entity-following point.
     */
    public record WaveTransform(Vec3 position, Vec3 direction) {
    }

    public static void addReflectWave(double x, double y, double z, double dirX, double dirY, double dirZ,
            double length, int positionSyncEntityId, double offsetDistance) {
        // Passing -1 for both sizeScaleOverride and durationOverrideTicks selects the default
        // width and duration formulas.
        addReflectWave(x, y, z, dirX, dirY, dirZ, length, -1.0, positionSyncEntityId, offsetDistance, -1);
    }

    public static void addReflectWave(double x, double y, double z, double dirX, double dirY, double dirZ,
            double length, int positionSyncEntityId, double offsetDistance, int durationOverrideTicks) {
        addReflectWave(x, y, z, dirX, dirY, dirZ, length, -1.0, positionSyncEntityId, offsetDistance,
                durationOverrideTicks);
    }

    public static void addReflectWave(double x, double y, double z, double dirX, double dirY, double dirZ,
            double length, double sizeScaleOverride, int positionSyncEntityId, double offsetDistance,
            int durationOverrideTicks) {
        // The start time comes from Minecraft.m_91087_().f_91073_, or is 0 when that is null.
        // isExpired and getProgress measure elapsed ticks against this same clock.
        long currentTime = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_()
                : 0L;

        // Lengths below 0.8 are raised to 0.8 before every later formula. For the default
        // sizeScale, length 3 gives 0.07 × 2 = 0.14, and any length up to 1 gives 0.
        float targetLen = (float) Math.max(length, 0.8);
        // sizeScale 是"额外线性加宽系数"：0 = 基准波宽，正值 = 比基准更宽
        // sizeScaleOverride 为负数或非有限值时走默认公式（随长度线性加宽），否则使用给出的显式值
        float sizeScale = (sizeScaleOverride >= 0.0 && Double.isFinite(sizeScaleOverride))
                ? (float) sizeScaleOverride
                : 0.070f * Math.max(0.0f, targetLen - 1.0f);
        // 动画时长：未指定时按长度追加 round(长度 × 0.18) tick，最多额外 8 tick
        int durationTicks;
        if (durationOverrideTicks > 0) {
            durationTicks = durationOverrideTicks;
        } else {
            // Example: length 3 gives round(0.54) = 1, for 11 ticks in total. Lengths of about
            // 41.7 or more hit the cap of 8, so default waves last at most 18 ticks.
            int extraTicks = Math.min(8, Math.round((targetLen) * 0.18f));
            durationTicks = BASE_DURATION_TICKS + extraTicks;
        }

        // 每个波生成一个随机 seed
        float seed = ThreadLocalRandom.current().nextFloat();

        Vec3 dir = new Vec3(dirX, dirY, dirZ);
        // A direction whose m_82556_ is below 1e-8 is replaced by (0, 0, 1) instead of being
        // passed through m_82541_.
        dir = dir.m_82556_() < 1.0e-8 ? new Vec3(0.0, 0.0, 1.0) : dir.m_82541_();
        waves.add(new ReflectWaveData(positionSyncEntityId, x, y, z,
                dir.f_82479_, dir.f_82480_, dir.f_82481_,
                currentTime, durationTicks, targetLen, sizeScale, (float) offsetDistance, seed));
    }

    public static void clear() {
        waves.clear();
    }

    /**
     * Besides answering, this prunes expired waves, so calling it regularly is what keeps the list
     * from growing.
     */
    public static boolean hasWaves(long time) {
        waves.removeIf(wave -> wave.isExpired(time));
        return !waves.isEmpty();
    }

    // 渲染所有反射波
    public static void render(WorldEffectRender.Frame frame, RenderTarget target, int depth) {
        // The live list is passed as is, so entries that expired since the last hasWaves call are
        // still in it.
        ReflectShieldVolumetricRenderer.renderWaves(frame, waves, target, depth);
    }

    public static float getProgress(ReflectWaveData wave, long currentTime, float partialTick) {
        // Elapsed ticks plus partialTick are divided by the duration (at least 1) and clamped.
        // Example: duration 11, 5 ticks elapsed and partialTick 0.5 give 0.5.
        return Mth.m_14036_((currentTime - wave.startTime + partialTick) / Math.max(1, wave.durationTicks), 0.0f, 1.0f);
    }

    public static WaveTransform resolveTransform(ReflectWaveData wave, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 dir = new Vec3(wave.dirX, wave.dirY, wave.dirZ).m_82541_();
        // Following needs a level, an id of 0 or more, and an entity that is found and passes
        // m_6084_. Otherwise the wave stays at its spawn point, so an id of -1 turns following
        // off.
        if (mc.f_91073_ != null && wave.positionSyncEntityId >= 0) {
            Entity entity = mc.f_91073_.m_6815_(wave.positionSyncEntityId);
            if (entity != null && entity.m_6084_()) {
                // The base point is built per axis from partialTick and two entity coordinates and
                // lifted by m_20206_() / 1.5. It is then pushed offsetDistance along the wave
                // direction.
                Vec3 basePos = new Vec3(
                        Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                        Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_())
                                + entity.m_20206_() / 1.5,
                        Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
                return new WaveTransform(basePos.m_82549_(dir.m_82490_(wave.offsetDistance)), dir);
            }
        }
        return new WaveTransform(new Vec3(wave.x, wave.y, wave.z), dir);
    }

    public record ReflectAnim(
            float mainHW, float mainLen, float mainAlpha,
            float diffHW, float diffLen, float diffAlpha,
            float burstRadius, float burstAlpha) {
    }

    // 根据当前帧(0..25)计算主体、扩散层与 burst 的尺寸和透明度。
    public static ReflectAnim computeAnimation(float progress, float targetLen, float sizeScale) {
        // Progress maps onto frames 0..25 whatever the duration, so a 10-tick and an 18-tick wave
        // run the same curve at different speeds.
        float f = Mth.m_14036_(progress, 0.0f, 1.0f) * TOTAL_FRAMES;

        // sizeScale 作为整体加宽系数，叠加到初始扩张速率上。
        float rx0 = 0.04f + sizeScale;
        float ry0 = 0.015f + 0.50f * sizeScale;

        // 主体长度曲线在 f = 40/3 处取峰值，用于归一化
        float sxPeak = INIT_SCALE + rx0 * (13.33333333333333330f - 0.5f * MAIN_DECAY_X * 13.33333333333333330f * 13.33333333333333330f);
        // With sizeScale 0, sxPeak = 0.2 + 0.04 × 6.667 = 0.4667 and invPeak ≈ 2.143, so mainLen
        // equals targetLen exactly at f = 13.33. The 0.0001 floor keeps the division finite.
        float invPeak = 1.0f / Math.max(sxPeak, 0.0001f);

        float sxMain = Math.max(0.0f, INIT_SCALE + rx0 * (f - 0.5f * MAIN_DECAY_X * f * f));
        // Width uses the steeper decay 0.12, so it peaks at f = 8.33 and can fall to zero. At
        // sizeScale 0 it is still 0.0125 at f = 25, above the hiding threshold, while sxMain there
        // is 0.2625 and mainLen ≈ 0.5625 × targetLen.
        float syMain = Math.max(0.0f, INIT_SCALE + ry0 * (f - 0.5f * MAIN_DECAY_Y * f * f));
        float mainLen = targetLen * (sxMain * invPeak);
        // 半宽按长度换算后同样归一化。
        float mainHW = targetLen / MAIN_SPRITE_LEN_TO_HW * (syMain * invPeak);
        float mainAlpha = f <= MAIN_FADE_START_FRAME ? 1.0f : Mth.m_14036_(1.0f - (f - MAIN_FADE_START_FRAME) * MAIN_FADE_RATE, 0.0f, 1.0f);
        // 半宽收缩到 0 时隐藏。
        if (syMain <= 0.0001f) mainAlpha = 0.0f;

        // The diffusion length peaks later (f = 14.81). With sizeScale 0 it reaches about 0.957 ×
        // targetLen after the 0.9 factor, slightly short of the main peak.
        float sxDiff = Math.max(0.0f, INIT_SCALE + rx0 * (f - 0.5f * DIFF_DECAY_X * f * f));
        float syDiff = Math.max(0.0f, INIT_SCALE + ry0 * (f - 0.5f * DIFF_DECAY_Y * f * f));
        // 扩散层长度额外乘 0.9
        float diffLen = targetLen * (sxDiff * invPeak) * 0.9f;
        float diffHW = targetLen / DIFF_SPRITE_LEN_TO_HW * (syDiff * invPeak);
        float diffAlpha = DIFF_BASE_ALPHA * (f <= DIFF_FADE_START_FRAME ? 1.0f : Mth.m_14036_(1.0f - (f - DIFF_FADE_START_FRAME) * DIFF_FADE_RATE, 0.0f, 1.0f));
        if (syDiff <= 0.0001f) diffAlpha = 0.0f;

        // burst 初始半径为主体峰值半宽（f = 25/3 处）的 1.85 倍。
        float syPeak = INIT_SCALE + ry0 * (8.333334f - 0.5f * MAIN_DECAY_Y * 8.333334f * 8.333334f);
        // The burst size uses the main half-width at its own peak, still divided by the length
        // peak. With sizeScale 0 that is 0.0536 × targetLen, so burstR0 ≈ 0.099 × targetLen.
        float mainPeakHW = targetLen / MAIN_SPRITE_LEN_TO_HW * (syPeak * invPeak);
        float burstR0 = mainPeakHW * 1.850f;
        float burstRadius = 0.0f;
        float burstAlpha = 0.0f;
        // From frame 20 on, radius and alpha stay 0. Example at f = 10: shrinkFrac ≈ 0.439, rem ≈
        // 0.561, radius ≈ 0.614 × burstR0 and alpha ≈ 0.687.
        if (f < BURST_END_FRAME) {
            // 按指数曲线在结束帧前收缩到初始半径的 12%。
            float denom = (float) (Math.pow(BURST_GROWTH_BASE, BURST_END_FRAME) - 1.0);
            float shrinkFrac = (float) ((Math.pow(BURST_GROWTH_BASE, f) - 1.0) / denom);
            float rem = Mth.m_14036_(1.0f - shrinkFrac, 0.0f, 1.0f);
            burstRadius = burstR0 * (0.12f + 0.88f * rem);
            // 透明度随剩余比例衰减。
            burstAlpha = Mth.m_14036_((float) Math.pow(rem, 0.650d), 0.0f, 1.0f);
        }

        return new ReflectAnim(mainHW, mainLen, mainAlpha,
                diffHW, diffLen, diffAlpha,
                burstRadius, burstAlpha);
    }

    // 单个反射波的数据。
    public static final class ReflectWaveData {
        /**
         * A negative id keeps the wave at its fixed x, y, z; 0 or more names an entity for
         * resolveTransform to follow.
         */
        public final int positionSyncEntityId;
        public final double x;
        public final double y;
        public final double z;
        public final double dirX;
        public final double dirY;
        public final double dirZ;
        /**
         * Holds the clock value read in addReflectWave, from which isExpired and getProgress
         * measure elapsed ticks.
         */
        public final long startTime;
        public final int durationTicks;
        // 目标长度（至少 0.8）。
        public final float targetLen;
        // 额外加宽系数 ≥ 0，由 addReflectWave 计算；0 = 基准宽度。
        public final float sizeScale;
        // 同步实体位置时沿方向的偏移距离。
        public final float offsetDistance;
        // 每个波的随机种子。
        public final float seed;

        public ReflectWaveData(int positionSyncEntityId, double x, double y, double z, double dirX, double dirY, double dirZ,
                long startTime, int durationTicks, float targetLen, float sizeScale, float offsetDistance, float seed) {
            this.positionSyncEntityId = positionSyncEntityId;
            this.x = x;
            this.y = y;
            this.z = z;
            this.dirX = dirX;
            this.dirY = dirY;
            this.dirZ = dirZ;
            this.startTime = startTime;
            this.durationTicks = durationTicks;
            this.targetLen = targetLen;
            this.sizeScale = sizeScale;
            this.offsetDistance = offsetDistance;
            this.seed = seed;
        }

        /**
         * With durationTicks 11, a wave started at time 100 expires at 111, the same tick at which
         * getProgress reaches 1.
         */
        public boolean isExpired(long currentTime) {
            return currentTime - this.startTime >= this.durationTicks;
        }
    }
}
