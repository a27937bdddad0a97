/*
 * Reuses SparrowEntity with the shared SparrowProfile.INSTANCE, so its temperament and habits
 * match the sparrow's. It differs only in its model scale profile.
 */
package PelraNex.guaniao.content.bird.longtailedtit;

import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;
import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;
import PelraNex.guaniao.content.bird.species.SparrowProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A long-tailed tit: a tiny bird that lives the sparrow's life. */
public class LongTailedTitEntity extends SparrowEntity {
    public LongTailedTitEntity(EntityType<? extends LongTailedTitEntity> type, Level level) {
        // Passing the shared instance means a change to SparrowProfile also changes this bird.
        super(type, level, SparrowProfile.INSTANCE);
    }

    @Override
    public BirdModelScaleProfile modelScaleProfile() {
        return BirdModelScaleProfile.LONG_TAILED_TIT;
    }
}
