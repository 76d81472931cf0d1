// Stand-in for Minecraft: the attributes (with base values) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    AttributeSupplier(Map<Attribute, Double> instances) {
        this.instances = Map.copyOf(instances);
    }

    public static Builder m_22244_() { // builder
        return new Builder();
    }

    public double m_22245_(Attribute attribute) { // getValue (base)
        Double v = instances.get(attribute);
        if (v == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return v;
    }

    /** createInstance, or null if the entity type lacks the attribute */
    public AttributeInstance m_22250_(Attribute attribute) {
        Double base = instances.get(attribute);
        return base == null ? null : new AttributeInstance(attribute, base);
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();

        public Builder m_22266_(Attribute attribute) { // add
            builder.put(attribute, attribute.m_22082_());
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) { // add
            builder.put(attribute, value);
            return this;
        }

        /**
         * Unlike Minecraft, which freezes the builder here, later adds still work.
         */
        public AttributeSupplier m_22265_() { // build
            return new AttributeSupplier(builder);
        }
    }
}
