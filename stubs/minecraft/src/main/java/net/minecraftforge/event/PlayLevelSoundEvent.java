// Stand-in for Forge's PlayLevelSoundEvent, posted when a sound is played in a level, with only the members this mod calls.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

public class PlayLevelSoundEvent extends Event {
    private final Level level;
    private final float volume;

    public PlayLevelSoundEvent(final Level level, final float volume) {
        this.level = level;
        this.volume = volume;
    }

    public Level getLevel() { return this.level; }

    /** The volume the sound is played at. */
    public float getNewVolume() { return this.volume; }

    /** A sound played at a position. */
    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(final Level level, final Vec3 position, final float volume) {
            super(level, volume);
            this.position = position;
        }

        public Vec3 getPosition() { return this.position; }
    }
}
