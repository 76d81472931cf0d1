package com.jaltefen.gy_trinket.core.entity.construct;

import net.minecraft.world.entity.player.Player;

/** 构造体建造器 —— 每个服务器 tick 推进一次, 到达建造时间后产出构造体. */
public abstract class ConstructBuilder {

    private final Player player;
    private final ConstructType constructType;
    /**
     * Never reset; the manager drops a builder once it finishes, so each builder serves one build.
     */
    private int progressTicks;

    protected ConstructBuilder(Player player, ConstructType constructType) {
        this.player = player;
        this.constructType = constructType;
    }

    public Player getPlayer() {
        return player;
    }

    public ConstructType getConstructType() {
        return constructType;
    }

    /** Ticks the build takes; the type's build time unless a builder has its own. */
    protected int getEffectiveBuildTime() {
        return constructType.getBuildTime();
    }

    protected IConstruct createConstruct() {
        return constructType.createConstruct(player);
    }

    /** One tick of building; true once the build time has passed (at least one tick). */
    boolean tick() {
        progressTicks++;
        // A build time of 0 or less still takes one tick; a time of 40 finishes on the 40th call.
        return progressTicks >= Math.max(1, getEffectiveBuildTime());
    }
}
