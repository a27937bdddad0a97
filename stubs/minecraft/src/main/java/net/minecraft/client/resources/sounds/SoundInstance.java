// Stand-in for Minecraft's SoundInstance: one playing of a sound, with only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom */
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    /** getLocation */
    ResourceLocation m_7904_();

    /** resolve: picks the sound to play */
    WeighedSoundEvents m_6775_(SoundManager soundManager);

    /** getSound: the picked sound */
    Sound m_5891_();

    /** getSource */
    SoundSource m_8070_();

    /** isRelative: placed relative to the listener rather than in the world */
    boolean m_7796_();

    /** getVolume */
    float m_7769_();

    /** getPitch */
    float m_7783_();

    /** getX */
    double m_7772_();

    /** getY */
    double m_7780_();

    /** getZ */
    double m_7778_();

    /** getAttenuation */
    Attenuation m_7438_();

    /** canPlaySound */
    default boolean m_7767_() { return true; }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
