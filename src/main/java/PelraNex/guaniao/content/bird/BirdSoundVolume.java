package PelraNex.guaniao.content.bird;

import PelraNex.guaniao.config.BirdConfigManager;

import net.minecraft.world.entity.Entity;

/** Bird sound volumes, scaled by the {@code soundVolumeMultiplier} setting. */
public final class BirdSoundVolume {
    private BirdSoundVolume() {
    }

    public static float apply(final Entity bird, final float volume) {
        return (float) Math.max(0.0D, volume * BirdConfigManager.get().soundVolumeMultiplier);
    }
}
