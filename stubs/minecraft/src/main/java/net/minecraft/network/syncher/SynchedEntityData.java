// Stand-in for Minecraft's SynchedEntityData: an entity's synched values in a map (server and client share
// one value here); a set tells the entity which value changed.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class SynchedEntityData {
    private static int nextId;
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(final Entity entity) {
        this.entity = entity;
    }

    /** defineId */
    public static <T> EntityDataAccessor<T> m_135353_(final Class<? extends Entity> owner, final EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    /** define */
    public <T> void m_135372_(final EntityDataAccessor<T> key, final T value) {
        if (this.values.containsKey(key)) throw new IllegalArgumentException("Duplicate id value for " + key.id());
        this.values.put(key, value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(final EntityDataAccessor<T> key) {
        if (!this.values.containsKey(key)) throw new IllegalArgumentException("Unknown synched data key " + key.id());
        return (T) this.values.get(key);
    }

    /** Takes the other side's values, as a data packet brings them (an item stack as a copy of its own). */
    public void copyFrom(final SynchedEntityData other) {
        other.values.forEach((key, value) -> {
            final Object old = this.values.get(key);
            if (value instanceof ItemStack stack) {
                if (old instanceof ItemStack kept && ItemStack.m_150942_(kept, stack) && kept.m_41613_() == stack.m_41613_()) return;
                value = stack.m_41777_();
            }
            if (!java.util.Objects.equals(this.values.put(key, value), value)) this.entity.m_7350_(key);
        });
    }

    /** set */
    public <T> void m_135381_(final EntityDataAccessor<T> key, final T value) {
        if (!this.values.containsKey(key)) throw new IllegalArgumentException("Unknown synched data key " + key.id());
        if (java.util.Objects.equals(this.values.put(key, value), value)) return;
        this.entity.m_7350_(key);
    }
}
