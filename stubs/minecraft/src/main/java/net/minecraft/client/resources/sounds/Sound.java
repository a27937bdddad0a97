// Stand-in for Minecraft's Sound: one sound file of a sound event, with only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    private final ResourceLocation location;
    private final int attenuationDistance;

    public Sound(final ResourceLocation location, final int attenuationDistance) {
        this.location = location;
        this.attenuationDistance = attenuationDistance;
    }

    public ResourceLocation location() { return this.location; }

    /** getAttenuationDistance: how far away the sound fades out, in blocks */
    public int m_119798_() { return this.attenuationDistance; }
}
