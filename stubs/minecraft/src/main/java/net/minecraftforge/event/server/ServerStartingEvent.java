// Stand-in for Forge's ServerStartingEvent: posted when the stand-in server starts.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
    private final MinecraftServer server;

    public ServerStartingEvent(final MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return this.server; }
}
