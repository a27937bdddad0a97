// Stand-in for Forge's NetworkRegistry, with only the members this mod calls.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    /** A channel; both sides here run this mod's protocol version, so the version checks always accept. */
    public static SimpleChannel newSimpleChannel(final ResourceLocation name, final Supplier<String> protocolVersion,
            final Predicate<String> clientAcceptedVersions, final Predicate<String> serverAcceptedVersions) {
        return new SimpleChannel(name);
    }
}
