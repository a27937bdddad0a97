// Stand-in for Forge's PacketDistributor, with only the members this mod calls.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /** PLAYER: to one player's client */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(final Supplier<T> target) {
        return new PacketTarget((ServerPlayer) target.get());
    }

    /** Where a packet goes: here always one player's client. */
    public record PacketTarget(ServerPlayer player) {
    }
}
