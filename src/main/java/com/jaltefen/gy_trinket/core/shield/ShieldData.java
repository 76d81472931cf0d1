package com.jaltefen.gy_trinket.core.shield;

import java.util.List;

/**
 * Holds a current shield value kept within [0, maxShield] by every constructor and setter;
 * maxShield itself is stored as given.
 */
public class ShieldData {
    private double currentShield;
    private double maxShield;
    /** Per-instance shield state; null when not supplied. */
    private List<InstanceSnapshot> instances;

    /**
     * One shield item instance's state: the item id, its shield type name and global-pool flag,
     * the current value, whether it is broken, and its cooldown progress and length.
     */
    public record InstanceSnapshot(String itemId, String shieldTypeName, boolean globalPool, double current, boolean broken, double cooldownProgress, int maxCooldown) {}

    /** Empty shield. */
    public ShieldData(double maxShield) {
        this.currentShield = 0;
        this.maxShield = maxShield;
    }

    /** Shield with the current value clamped to [0, maxShield]. */
    public ShieldData(double currentShield, double maxShield) {
        // A negative maxShield gives a current of 0 here, since the lower bound is applied last.
        this.currentShield = Math.max(0, Math.min(currentShield, maxShield));
        this.maxShield = maxShield;
    }

    /** As above, plus the per-instance snapshots. */
    public ShieldData(double currentShield, double maxShield, List<InstanceSnapshot> instances) {
        this(currentShield, maxShield);
        // The list is stored as passed, so later changes to it by the caller show through
        // getInstances.
        this.instances = instances;
    }

    /** Per-instance snapshots, or null when not supplied. */
    public List<InstanceSnapshot> getInstances() { return instances; }

    public double getCurrentShield() { return currentShield; }
    public void setCurrentShield(double currentShield) {
        this.currentShield = Math.max(0, Math.min(currentShield, maxShield));
    }

    public double getMaxShield() { return maxShield; }
    /**
     * Reclamps the current value after the cap changes, so lowering maxShield from 10 to 6 cuts a
     * current 8 down to 6.
     */
    public void updateMaxShield(double maxShield) {
        this.maxShield = maxShield;
        this.currentShield = Math.max(0, Math.min(currentShield, maxShield));
    }

}
