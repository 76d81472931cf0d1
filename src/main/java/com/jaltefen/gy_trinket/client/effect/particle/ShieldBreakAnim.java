/*
 * Time curves for a shield-break particle, each taking t in ticks, where negative t means not
 * started yet. After a 1.5-tick hold, offsets ease in scaled by breakSpeed, spin and tumble grow
 * linearly, and size, alpha and heat fade over the 22-tick lifetime.
 */
package com.jaltefen.gy_trinket.client.effect.particle;

final class ShieldBreakAnim {
    static final int LIFETIME = 22;

    static final float HOLD_TICKS = 1.5F;
    static final float MOTION_TICKS = 10.0F;
    static final float MOTION_TAIL = 1.6F;
    static final float SPLASH_SPEED = 2.0F;
    /**
     * Each offset strength is a fraction of SPLASH_SPEED: recoil 0.96, spread 0.72, scatter 0.68,
     * puff 0.28, droop 0.14.
     */
    static final float RECOIL = SPLASH_SPEED * 0.48F;
    static final float SPREAD = SPLASH_SPEED * 0.36F;
    static final float SCATTER = SPLASH_SPEED * 0.34F;
    static final float PUFF = SPLASH_SPEED * 0.14F;
    static final float DROOP = SPLASH_SPEED * 0.07F;
    static final float SIZE_BOOST = 1.02F;
    static final float SPEED_MIN = 0.86F;
    static final float SPEED_RANGE = 0.3F;

    private ShieldBreakAnim() {
    }

    /**
     * Only t decides; the particle data is not read.
     */
    static boolean dormant(ShieldParticleData d, float t) {
        return t < 0.0F;
    }

    // Ease-out cubic over the motion window after the hold phase
    static float motion(float t) {
        // The window runs 16 ticks after the hold: t = 9.5 gives x = 0.5 and 1 - 0.125 = 0.875.
        float x = clamp01((t - HOLD_TICKS) / 16.0F);
        float fade = 1.0F - x;
        return 1.0F - fade * fade * fade;
    }

    static float recoil(ShieldParticleData d, float t) {
        return RECOIL * d.breakSpeed * motion(t);
    }

    static float spread(ShieldParticleData d, float t) {
        return SPREAD * d.breakSpeed * motion(t);
    }

    static float scatter(ShieldParticleData d, float t) {
        return SCATTER * d.breakSpeed * motion(t);
    }

    static float puff(ShieldParticleData d, float t) {
        return PUFF * d.breakSpeed * motion(t);
    }

    static float droop(ShieldParticleData d, float t) {
        // Quadratic ease-in over MOTION_TICKS: t = 6.5 gives x = 0.5, so a quarter of DROOP times
        // breakSpeed.
        float x = clamp01((t - HOLD_TICKS) / MOTION_TICKS);
        return DROOP * d.breakSpeed * x * x;
    }

    static float sizeMul(ShieldParticleData d, float t) {
        float life = clamp01(t / LIFETIME);
        // Size stays 1.02 until 10% of life (t = 2.2), then falls smoothly to 0.34 x 1.02 ≈ 0.347
        // by 72% of life (about t = 15.8).
        float shrink = 1.0F - 0.66F * smoothstep(clamp01((life - 0.1F) / 0.62F));
        return shrink * SIZE_BOOST;
    }

    static float alpha(ShieldParticleData d, float t) {
        if (t < 0.0F) {
            return 0.0F;
        }
        float in = smoothstep(clamp01(t / 1.2F));
        float life = clamp01(t / LIFETIME);
        // breakPhase delays the fade: a phase of 0.5 starts it at 26% of life, ending 0.42 of life
        // later.
        float fadeStart = 0.2F + 0.12F * d.breakPhase;
        float fadeOut = 1.0F - smoothstep(clamp01((life - fadeStart) / 0.42F));
        // A second fade over the last 20% of life forces alpha to 0 at t = 22 whatever the phase.
        fadeOut *= 1.0F - smoothstep(clamp01((life - 0.8F) / 0.2F));
        return in * fadeOut * 0.98F;
    }

    static float heat(ShieldParticleData d, float t) {
        if (t < 0.0F) {
            return 0.0F;
        }
        // Falls quadratically from 1 to 0 over 6.5 ticks after the hold; t = 4.75 gives 0.25.
        float x = clamp01((t - HOLD_TICKS) / 6.5F);
        float fade = 1.0F - x;
        return fade * fade;
    }

    static float spin(ShieldParticleData d, float t) {
        return d.breakSpin * Math.max(0.0F, t - HOLD_TICKS);
    }

    static float tumble(ShieldParticleData d, float t) {
        return d.breakTumble * Math.max(0.0F, t - HOLD_TICKS);
    }

    private static float clamp01(float v) {
        return v < 0.0F ? 0.0F : (v > 1.0F ? 1.0F : v);
    }

    /**
     * Expects input already clamped to 0..1, as every caller provides.
     */
    private static float smoothstep(float t) {
        return t * t * (3.0F - 2.0F * t);
    }
}
