// Stand-in for Minecraft's AbstractSoundInstance: a sound instance whose fields hold what it reports, with only the
// members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    /** sound */
    protected Sound f_119570_;
    protected final SoundSource source;
    protected final ResourceLocation location;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    /** x */
    protected double f_119575_;
    /** y */
    protected double f_119576_;
    /** z */
    protected double f_119577_;
    protected boolean relative;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;

    protected AbstractSoundInstance(final SoundEvent event, final SoundSource source, final RandomSource random) {
        this.location = event.m_11660_();
        this.source = source;
    }

    @Override
    public ResourceLocation m_7904_() { return this.location; }

    @Override
    public WeighedSoundEvents m_6775_(final SoundManager soundManager) {
        final WeighedSoundEvents events = soundManager.events(this.location);
        // Minecraft picks the sound here with the random source passed to the constructor, which
        // this stub drops, and uses an empty sound when the manager has no events for the
        // location.
        this.f_119570_ = events.sound();
        return events;
    }

    @Override
    public Sound m_5891_() { return this.f_119570_; }

    @Override
    public SoundSource m_8070_() { return this.source; }

    @Override
    public boolean m_7796_() { return this.relative; }

    @Override
    public float m_7769_() { return this.volume; }

    @Override
    public float m_7783_() { return this.pitch; }

    @Override
    public double m_7772_() { return this.f_119575_; }

    @Override
    public double m_7780_() { return this.f_119576_; }

    @Override
    public double m_7778_() { return this.f_119577_; }

    @Override
    public SoundInstance.Attenuation m_7438_() { return this.f_119580_; }
}
