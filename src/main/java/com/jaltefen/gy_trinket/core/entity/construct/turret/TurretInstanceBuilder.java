/*
 * Builds a single turret from a named preset: the build time is read from that preset once, when
 * the builder is created, and the finished construct comes from TurretConstructTypes using the
 * same instance key.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructBuilder;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructType;
import com.jaltefen.gy_trinket.core.entity.construct.IConstruct;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 单炮台实例构建器（由预设提供构筑时间）。
 */
public class TurretInstanceBuilder extends ConstructBuilder {

    private final String instanceKey;
    private final int buildTime;

    public TurretInstanceBuilder(Player player, ConstructType constructType, String instanceKey) {
        super(player, constructType);
        this.instanceKey = instanceKey;
        // Build time is fixed here, with the current server, so changes to the preset afterwards
        // do not affect this builder.
        this.buildTime = TurretInstanceParams.getBuildTime(ServerLifecycleHooks.getCurrentServer(), instanceKey);
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    @Override
    protected int getEffectiveBuildTime() {
        return buildTime;
    }

    @Override
    protected IConstruct createConstruct() {
        return TurretConstructTypes.createTurretConstruct(getPlayer(), getConstructType(), instanceKey);
    }
}
