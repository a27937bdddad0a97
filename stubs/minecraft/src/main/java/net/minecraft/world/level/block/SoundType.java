// Stand-in for Minecraft's SoundType: the volume, pitch and step sound of a block, with only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    /** The one sound type of the stand-in's blocks. */
    public static final SoundType DEFAULT = new SoundType(1.0F, 1.0F, SoundEvent.m_262824_(new ResourceLocation("block.grass.step")));
    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;

    public SoundType(final float volume, final float pitch, final SoundEvent stepSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
    }

    /** getVolume */
    public float m_56773_() { return this.volume; }

    /** getPitch */
    public float m_56774_() { return this.pitch; }

    /** getStepSound */
    public SoundEvent m_56776_() { return this.stepSound; }
}
