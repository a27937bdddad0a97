package PelraNex.guaniao.event;

import PelraNex.guaniao.content.bird.BirdSleepWakeable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** A sound played louder than normal (an explosion, a bell, a horn) wakes the birds within hearing. */
@Mod.EventBusSubscriber(modid = "guaniao")
public final class BirdLoudSoundEvents {
    private BirdLoudSoundEvents() {
    }

    @SubscribeEvent
    public static void onSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        if (!(event.getLevel() instanceof ServerLevel level) || event.getNewVolume() <= 1.0F) {
            return;
        }

        Vec3 position = event.getPosition();
        // The game hears a sound 16 blocks away per unit of volume.
        double range = 16.0 * event.getNewVolume();
        for (Entity entity : level.m_6443_(Entity.class, new AABB(position, position).m_82400_(range),
                entity -> entity instanceof BirdSleepWakeable && entity.m_20238_(position) <= range * range)) {
            ((BirdSleepWakeable) entity).wakeFromLoudSound(position);
        }
    }
}
