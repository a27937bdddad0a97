// Stand-in for Minecraft's StateDefinition: the properties a block's states have, with only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Block owner;
    private final List<Property<?>> properties;

    private StateDefinition(final Block owner, final List<Property<?>> properties) {
        this.owner = owner;
        this.properties = properties;
    }

    /** any: the state with every property at its first value */
    @SuppressWarnings("unchecked")
    public S m_61090_() {
        final Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        this.properties.forEach(property -> values.put(property, property.m_6908_().get(0)));
        return (S) new BlockState(this.owner, values);
    }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(final Block owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(final Property<?>... properties) {
            this.properties.addAll(List.of(properties));
            return this;
        }

        /** create */
        public StateDefinition<O, S> create() { return new StateDefinition<>(this.owner, List.copyOf(this.properties)); }
    }
}
