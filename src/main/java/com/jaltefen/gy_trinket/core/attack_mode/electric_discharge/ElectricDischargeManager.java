package com.jaltefen.gy_trinket.core.attack_mode.electric_discharge;

import net.minecraft.world.phys.Vec3;

/** 放电攻击 —— 连锁闪电由一段段线段组成, 客户端的闪电渲染按线段绘制. */
public final class ElectricDischargeManager {

    /**
     * Holds only nested types and is never instantiated.
     */
    private ElectricDischargeManager() {
    }

    /** One straight piece of a bolt; a chain's pieces follow each other end to start. */
    public record LightningSegment(Vec3 start, Vec3 end) {
    }
}
