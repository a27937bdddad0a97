// Stand-in for Minecraft's Registry: ids to values in a map, with a default value for unknown ids where the
// vanilla registry has one (air for items and blocks).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> implements IForgeRegistry<T> {
    private final String name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    @Nullable private final ResourceLocation defaultId;

    public Registry(final String name, @Nullable final ResourceLocation defaultId) {
        this.name = name;
        this.defaultId = defaultId;
    }

    public String name() { return this.name; }

    /**
     * Never frozen here. Minecraft's registries refuse new entries after freezing.
     */
    public <V extends T> V register(final ResourceLocation id, final V value) {
        if (this.byId.containsKey(id)) throw new IllegalStateException("Duplicate " + this.name + " id " + id);
        this.byId.put(id, value);
        this.byValue.put(value, id);
        return value;
    }

    /** containsKey */
    public boolean m_7804_(final ResourceLocation id) { return this.byId.containsKey(id); }

    /** get: the default value for an unknown id where the registry has one. */
    @Nullable
    public T m_7745_(@Nullable final ResourceLocation id) {
        final T value = id == null ? null : this.byId.get(id);
        return value != null || this.defaultId == null ? value : this.byId.get(this.defaultId);
    }

    /** getOptional: empty for an unknown id */
    public Optional<T> m_6612_(@Nullable final ResourceLocation id) { return Optional.ofNullable(id == null ? null : this.byId.get(id)); }

    /** getKey: the default id for an unregistered value where the registry has one. */
    @Nullable
    public ResourceLocation m_7981_(final T value) {
        final ResourceLocation id = this.byValue.get(value);
        return id != null ? id : this.defaultId;
    }

    @Override
    public boolean containsKey(final ResourceLocation id) { return this.m_7804_(id); }

    @Override
    @Nullable
    public T getValue(final ResourceLocation id) { return this.m_7745_(id); }

    @Override
    @Nullable
    public ResourceLocation getKey(final T value) { return this.byValue.get(value); }

    @Override
    public Set<ResourceLocation> getKeys() { return this.byId.keySet(); }

    /** stream: every registered value */
    public Stream<T> m_123024_() { return this.byId.values().stream(); }
}
