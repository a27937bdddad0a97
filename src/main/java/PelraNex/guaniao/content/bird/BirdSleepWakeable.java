package PelraNex.guaniao.content.bird;

import net.minecraft.world.phys.Vec3;

/** A bird that sleeps and that a loud sound wakes. */
public interface BirdSleepWakeable {
    boolean isBirdSleeping();

    void wakeFromLoudSound(Vec3 soundPosition);
}
