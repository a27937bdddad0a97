// Stand-in for Minecraft's WeighedSoundEvents: the sounds a sound event may pick from; here one sound, heard up to
// 16 blocks away.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.Sound;

public class WeighedSoundEvents {
    private final Sound sound = new Sound(16);

    public Sound sound() { return this.sound; }
}
