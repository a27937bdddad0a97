// Stand-in for Minecraft's AttributeInstance: one attribute's base value on an entity (no modifiers here), which may be set.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(final double baseValue) {
        this.baseValue = baseValue;
    }

    /** getValue */
    public double m_22135_() { return this.baseValue; }

    /** getBaseValue */
    public double m_22115_() { return this.baseValue; }

    /** setBaseValue */
    public void m_22100_(final double baseValue) { this.baseValue = baseValue; }
}
