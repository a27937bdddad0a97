/*
 * A budgerigar with its own texture and scale profile. Its crest state is derived from the
 * inherited behaviour state on every call, with nothing stored.
 */
package PelraNex.guaniao.content.bird.cockatiel;

import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;
import PelraNex.guaniao.content.bird.scale.BirdModelScaleProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A cockatiel: the budgerigar's behaviour, with a crest that shows its mood. */
public class CockatielEntity extends BudgerigarEntity {
  /**
   * Points at the cockatiel texture under the guaniao namespace, and getTextureResource returns
   * it.
   */
  public static final ResourceLocation TEXTURE =
      new ResourceLocation("guaniao", "textures/entity/cockatiel.png");

  public CockatielEntity(final EntityType<? extends CockatielEntity> type, final Level level) {
    super(type, level);
  }

  public CockatielCrestState getCrestState() {
    // FLEEING shows AFRAID and ALERT shows ALERT. CURIOUS and FOLLOWING share one crest, as do
    // DANCING and EATING. Any other state, such as PREENING or SLEEPING, falls to RELAXED.
    return switch (this.getBehaviorState()) {
      case FLEEING -> CockatielCrestState.AFRAID;
      case ALERT -> CockatielCrestState.ALERT;
      case CURIOUS, FOLLOWING -> CockatielCrestState.CURIOUS;
      case DANCING, EATING -> CockatielCrestState.HAPPY;
      default -> CockatielCrestState.RELAXED;
    };
  }

  @Override
  public ResourceLocation getTextureResource() {
    return TEXTURE;
  }

  @Override
  public BirdModelScaleProfile modelScaleProfile() {
    return BirdModelScaleProfile.COCKATIEL;
  }
}
