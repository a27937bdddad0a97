// Stand-in for Forge's DeferredRegister: holds entries until the mod bus fires the register event of its registry.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(final IForgeRegistry<T> registry, final String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(final IForgeRegistry<B> registry, final String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(final String name, final Supplier<? extends I> supplier) {
        // Entries are still accepted after the register event has fired, whereas Forge throws an
        // IllegalStateException for such a late registration.
        final RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(this.modid, name));
        this.entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public void register(final IEventBus bus) {
        bus.addListener((RegisterEvent event) -> {
            if (event.getForgeRegistry() != this.registry) return;
            this.entries.forEach((object, supplier) -> {
                final T value = supplier.get();
                ((Registry<T>) this.registry).register(object.getId(), value);
                object.bind(value);
            });
        });
    }
}
