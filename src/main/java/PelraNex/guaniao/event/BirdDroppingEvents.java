/*
 * Spawns a kingfisher's dropping as a projectile at the bird's launch position.
 */
package PelraNex.guaniao.event;

import PelraNex.guaniao.content.bird.kingfisher.KingfisherEntity;
import PelraNex.guaniao.content.dropping.BirdDroppingProjectileEntity;
import PelraNex.guaniao.content.dropping.BirdDroppingVariant;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

/** Droppings the birds release into the level. */
@Mod.EventBusSubscriber(modid = "guaniao")
public final class BirdDroppingEvents {
    private BirdDroppingEvents() {
    }

    /** The kingfisher's dropping leaves its launch position and falls. */
    public static void releaseKingfisherDropping(ServerLevel level, KingfisherEntity bird) {
        BirdDroppingProjectileEntity dropping = GuaniaoEntityTypes.BIRD_DROPPING_PROJECTILE.get().m_20615_(level);
        // Creating the entity can give null, and then nothing is released.
        if (dropping == null) return;
        Vec3 launch = bird.getDroppingLaunchPosition();
        dropping.m_6034_(launch.f_82479_, launch.f_82480_, launch.f_82481_);
        // Each of the four variants is equally likely, drawn from the bird's own random source.
        dropping.setVariant(BirdDroppingVariant.values()[bird.m_217043_().m_188503_(BirdDroppingVariant.values().length)]);
        // The owner lets the projectile's stream reach back to the bird while the bird is still
        // defecating.
        dropping.m_5602_(bird);
        // Aimed straight down along (0, -1, 0), with the float arguments 0.1 and 0.
        dropping.m_6686_(0.0, -1.0, 0.0, 0.1F, 0.0F);
        level.m_7967_(dropping);
    }
}
