// Stand-in for Minecraft's SimpleSoundInstance: a sound played once at a place (or, for the interface, to the listener
// itself), with only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(final SoundEvent event, final SoundSource source, final float volume, final float pitch,
            final RandomSource random, final double x, final double y, final double z) {
        super(event, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    /** forUI: heard at full volume wherever the listener is */
    public static SimpleSoundInstance m_119755_(final SoundEvent event, final float pitch, final float volume) {
        final SimpleSoundInstance sound = new SimpleSoundInstance(event, SoundSource.MASTER, volume, pitch, SoundInstance.m_235150_(), 0.0, 0.0, 0.0);
        sound.relative = true;
        sound.f_119580_ = SoundInstance.Attenuation.NONE;
        return sound;
    }
}
