// Stand-in for Minecraft's WeighedSoundEvents: the sounds a sound event may pick from; here the one sound of its id,
// heard up to 16 blocks away.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.ResourceLocation;

public class WeighedSoundEvents {
    private final Sound sound;

    public WeighedSoundEvents(final ResourceLocation location) {
        this.sound = new Sound(location, 16);
    }

    public Sound sound() { return this.sound; }
}
