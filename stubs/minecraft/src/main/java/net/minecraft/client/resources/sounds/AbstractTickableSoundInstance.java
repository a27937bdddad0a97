// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound the sound manager ticks each client tick while it
// plays, until it stops itself.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(final SoundEvent event, final SoundSource source, final RandomSource random) {
        super(event, source, random);
    }

    /** tick */
    public abstract void m_7788_();

    /** isStopped */
    public boolean m_7801_() { return this.stopped; }

    /** stop */
    protected final void m_119609_() { this.stopped = true; }
}
