// Stand-in for Minecraft: an attribute clamped to a range.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    /**
     * Bounds go unchecked here; Minecraft throws when min exceeds max or the default falls outside
     * them.
     */
    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? minValue : Mth.m_14008_(value, minValue, maxValue);
    }
}
