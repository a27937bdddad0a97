// Stand-in for Minecraft's AttributeSupplier: the base values of an entity type's attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A missing attribute reads as its default here, where the game throws.
 */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(final Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    /** builder */
    public static Builder m_22244_() { return new Builder(); }

    /** hasAttribute */
    public boolean m_22258_(final Attribute attribute) { return this.values.containsKey(attribute); }

    /** getBaseValue: the attribute's default where this supplier has no value */
    public double m_22245_(final Attribute attribute) { return this.values.getOrDefault(attribute, attribute.m_22082_()); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        /** add, with its default value */
        public Builder m_22266_(final Attribute attribute) { return this.m_22268_(attribute, attribute.m_22082_()); }

        /** add */
        public Builder m_22268_(final Attribute attribute, final double value) {
            this.values.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(this.values); }
    }
}
