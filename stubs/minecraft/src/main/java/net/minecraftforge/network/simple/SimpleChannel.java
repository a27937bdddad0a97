// Stand-in for Forge's SimpleChannel: each packet is encoded, and decoded and handled on the other side's thread
// (the server's or the client's next tick); with only the members this mod calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(final ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(final int index, final Class<M> type, final BiConsumer<M, FriendlyByteBuf> encoder,
            final Function<FriendlyByteBuf, M> decoder, final BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored and messages are keyed by class, whereas Forge uses the index as
        // the packet's discriminator on the wire.
        if (this.messages.putIfAbsent(type, new Message<>(decoder, encoder, handler)) != null) {
            throw new IllegalArgumentException("Message " + type.getName() + " is already registered on " + this.name);
        }
    }

    /** From the client to the server, as the client's player. */
    public <M> void sendToServer(final M message) {
        final MinecraftServer server = MinecraftServer.running();
        final Minecraft client = Minecraft.m_91087_();
        // Only a server and client in one process are served; with no integrated server or client
        // player the message is dropped, where Forge would send it over the connection.
        if (server == null || client == null || client.f_91074_ == null) return;
        final ServerPlayer sender = server.players().stream()
                .filter(player -> player.m_20148_().equals(client.f_91074_.m_20148_())).findFirst().orElse(null);
        if (sender == null) return;
        server.execute(this.delivery(message, sender));
    }

    /** From the server to a player's client. */
    public <M> void send(final PacketDistributor.PacketTarget target, final M message) {
        final Minecraft client = Minecraft.m_91087_();
        // A message for any player other than the local client's is dropped, whereas Forge
        // delivers it over that player's connection.
        if (client == null || client.f_91074_ == null || !client.f_91074_.m_20148_().equals(target.player().m_20148_())) return;
        client.execute(this.delivery(message, null));
    }

    @SuppressWarnings("unchecked")
    private <M> Runnable delivery(final M message, final ServerPlayer sender) {
        final Message<M> type = (Message<M>) this.messages.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + this.name);
        final FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        type.encoder.accept(message, buffer);
        return () -> {
            final NetworkEvent.Context context = new NetworkEvent.Context(sender);
            // The handler runs on the receiving side's main thread through execute, whereas Forge
            // calls it on the network thread and expects enqueueWork for game work.
            type.handler.accept(type.decoder.apply(buffer), () -> context);
        };
    }

    private record Message<M>(Function<FriendlyByteBuf, M> decoder, BiConsumer<M, FriendlyByteBuf> encoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
