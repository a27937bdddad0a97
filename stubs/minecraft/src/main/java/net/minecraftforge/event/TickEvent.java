// Stand-in for Forge's TickEvent, with only the members this mod calls.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * Holds only the phase; Forge's TickEvent also records the tick type and logical side.
 */
public class TickEvent extends Event {
    public final Phase phase;

    protected TickEvent(final Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START,
        END
    }

    public static class LevelTickEvent extends TickEvent {
        public final Level level;

        public LevelTickEvent(final Phase phase, final Level level) {
            super(phase);
            this.level = level;
        }
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(final Phase phase, final MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public MinecraftServer getServer() { return this.server; }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(final Phase phase) {
            super(phase);
        }
    }

    /** Posted around each frame the client renders. */
    public static class RenderTickEvent extends TickEvent {
        /**
         * Has no partial tick here, unlike Forge's, which carries renderTickTime.
         */
        public RenderTickEvent(final Phase phase) {
            super(phase);
        }
    }
}
