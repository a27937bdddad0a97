// Stand-in for Minecraft's SoundManager: playing a sound posts Forge's PlaySoundEvent, resolves the sound the event
// leaves and keeps it in the list of sounds played (no audio here); tickable sounds are ticked until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();

    /** play */
    public void m_120367_(final SoundInstance sound) {
        final PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        final SoundInstance playing = event.getSound();
        if (playing == null || !playing.m_7767_()) return;
        playing.m_6775_(this);
        this.played.add(playing);
        if (playing instanceof AbstractTickableSoundInstance tickable) this.ticking.add(tickable);
    }

    /** The sounds of an id. */
    public WeighedSoundEvents events(final ResourceLocation location) { return new WeighedSoundEvents(); }

    /** The sounds played so far, oldest first. */
    public List<SoundInstance> played() { return this.played; }

    public void tick() {
        for (final AbstractTickableSoundInstance sound : List.copyOf(this.ticking)) {
            sound.m_7788_();
            if (sound.m_7801_()) this.ticking.remove(sound);
        }
    }
}
