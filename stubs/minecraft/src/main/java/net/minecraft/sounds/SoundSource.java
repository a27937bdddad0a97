// Stand-in for Minecraft's SoundSource: the volume category a sound plays in, with only the members this mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    NEUTRAL
}
