// Stand-in for Forge's RegistryObject, with only the members this mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    @Nullable private T value;

    RegistryObject(final ResourceLocation id) {
        this.id = id;
    }

    void bind(final T value) { this.value = value; }

    @Override
    public T get() {
        if (this.value == null) throw new NullPointerException("Registry Object not present: " + this.id);
        return this.value;
    }

    public ResourceLocation getId() { return this.id; }

    public boolean isPresent() { return this.value != null; }
}
