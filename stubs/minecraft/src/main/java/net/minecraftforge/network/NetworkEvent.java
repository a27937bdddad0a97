// Stand-in for Forge's NetworkEvent: the context a packet handler gets, with only the members this mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        @Nullable private final ServerPlayer sender;
        private boolean handled;

        public Context(@Nullable final ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent the packet to the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() { return this.sender; }

        /** Runs the work on the receiving side's thread, which is the thread handling the packet here. */
        public CompletableFuture<Void> enqueueWork(final Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(final boolean handled) { this.handled = handled; }
    }
}
