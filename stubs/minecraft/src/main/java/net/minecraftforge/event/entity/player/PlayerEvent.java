// Stand-in for Forge's PlayerEvent, with only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;

    public PlayerEvent(final Player player) {
        this.player = player;
    }

    public Player getEntity() { return this.player; }

    /** Posted when a player leaves the server. */
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(final Player player) {
            super(player);
        }
    }
}
