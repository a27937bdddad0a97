// Stand-in for Minecraft's block state Property: a name and the values it may take, the first being the default,
// with only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(final String name, final List<T> values) {
        this.name = name;
        this.values = values;
    }

    /** getName */
    public String m_61708_() { return this.name; }

    /** getPossibleValues */
    public List<T> m_6908_() { return this.values; }
}
