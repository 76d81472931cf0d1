package com.jaltefen.gy_trinket.core.entity.construct.drone.client.renderer;

/** 拖尾类型 —— 每种弹体的拖尾宽度、存续时间与首尾颜色. */
public enum TrailType {
    // Missile exhaust: a wide hot head cooling to grey smoke over 12 ticks.
    TURRET_MISSILE(0.28F, 12.0F, 1.0F, 0.62F, 0.22F, 0.9F, 0.55F, 0.55F, 0.55F, 0.0F);

    /** Ribbon width in blocks at the head; it tapers to 0 at the tail. */
    public final float width;
    /** How long a sampled point stays, in ticks. */
    public final float lifetimeTicks;
    /**
     * The constructor takes width, lifetime, then head RGBA and tail RGBA, in that order. The head
     * applies at the newest point and the tail at the full lifetime; a tail alpha of 0 fades out
     * completely.
     */
    public final float headR, headG, headB, headA;
    public final float tailR, tailG, tailB, tailA;

    TrailType(float width, float lifetimeTicks, float headR, float headG, float headB, float headA,
              float tailR, float tailG, float tailB, float tailA) {
        this.width = width;
        this.lifetimeTicks = lifetimeTicks;
        this.headR = headR;
        this.headG = headG;
        this.headB = headB;
        this.headA = headA;
        this.tailR = tailR;
        this.tailG = tailG;
        this.tailB = tailB;
        this.tailA = tailA;
    }
}
