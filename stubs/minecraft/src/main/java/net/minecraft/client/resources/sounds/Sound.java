// Stand-in for Minecraft's Sound: one sound file of a sound event, with only the members this mod calls.
package net.minecraft.client.resources.sounds;

public class Sound {
    private final int attenuationDistance;

    public Sound(final int attenuationDistance) {
        this.attenuationDistance = attenuationDistance;
    }

    /** getAttenuationDistance: how far away the sound fades out, in blocks */
    public int m_119798_() { return this.attenuationDistance; }
}
