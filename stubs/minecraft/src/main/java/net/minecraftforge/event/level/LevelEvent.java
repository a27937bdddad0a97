// Stand-in for Forge's LevelEvent, with only the members this mod calls.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final LevelAccessor level;

    public LevelEvent(final LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() { return this.level; }

    /** Posted when the host unloads a level. */
    public static class Unload extends LevelEvent {
        public Unload(final LevelAccessor level) {
            super(level);
        }
    }
}
