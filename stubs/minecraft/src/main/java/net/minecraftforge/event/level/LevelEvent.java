// Stand-in for Forge's LevelEvent, with only the members this mod calls.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(final Level level) {
        this.level = level;
    }

    public Level getLevel() { return this.level; }

    /** Posted when the host unloads a level. */
    public static class Unload extends LevelEvent {
        public Unload(final Level level) {
            super(level);
        }
    }
}
