// Stand-in for Minecraft's DirectionProperty, with only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    protected DirectionProperty(final String name, final Direction... values) {
        super(name, List.of(values));
    }

    /** create */
    public static DirectionProperty m_156003_(final String name, final Direction... values) { return new DirectionProperty(name, values); }
}
