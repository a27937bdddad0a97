// Stand-in for Forge's ServerStoppingEvent (posted when the server begins to stop), with only the members this mod calls.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
    private final MinecraftServer server;

    public ServerStoppingEvent(final MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return this.server; }
}
