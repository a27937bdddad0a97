// Stand-in for Minecraft's AttributeInstance: one attribute's base value on an entity (no modifiers here).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final double baseValue;

    public AttributeInstance(final double baseValue) {
        this.baseValue = baseValue;
    }

    /** getValue */
    public double m_22135_() { return this.baseValue; }
}
