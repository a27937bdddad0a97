// Stand-in for Minecraft's WeightedEntry: something picked by its weight.
package net.minecraft.util.random;

public interface WeightedEntry {
    /** getWeight */
    Weight m_142631_();
}
