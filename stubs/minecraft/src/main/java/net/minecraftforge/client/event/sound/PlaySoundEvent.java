// Stand-in for Forge's PlaySoundEvent: posted when the client is about to play a sound; a subscriber may replace it.
package net.minecraftforge.client.event.sound;

import javax.annotation.Nullable;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    @Nullable private SoundInstance sound;

    public PlaySoundEvent(final SoundInstance sound) {
        this.sound = sound;
    }

    @Nullable
    public SoundInstance getSound() { return this.sound; }

    public void setSound(@Nullable final SoundInstance sound) { this.sound = sound; }
}
