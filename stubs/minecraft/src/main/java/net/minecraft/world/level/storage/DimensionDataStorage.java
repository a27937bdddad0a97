// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, kept in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> data = new HashMap<>();

    /** computeIfAbsent: the data of that name, made when there is none */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(final Function<CompoundTag, T> load, final Supplier<T> create, final String name) {
        return (T) this.data.computeIfAbsent(name, key -> create.get());
    }
}
