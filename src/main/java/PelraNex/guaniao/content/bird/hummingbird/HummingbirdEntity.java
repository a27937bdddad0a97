/*
 * A GeckoLib-animated animal that counts as flying whenever m_20096_ does not hold. Its movement
 * controller reads that check on each animation update and picks the FLY or IDLE loop.
 * createHummingbirdAttributes supplies its attributes, built on Animal's defaults. m_142606_
 * creates its offspring from the registered type, whatever the partner.
 */
package PelraNex.guaniao.content.bird.hummingbird;

import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** A hummingbird, which budgerigars walk over to watch and cockatiels watch from where they are. */
public class HummingbirdEntity extends Animal implements GeoEntity, FlyingAnimal {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.idle");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.fly");
    /**
     * One cache per entity holds the GeckoLib animation state, and getAnimatableInstanceCache
     * hands that same instance back each time.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public HummingbirdEntity(final EntityType<? extends HummingbirdEntity> type, final Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createHummingbirdAttributes() {
        // One attribute takes HummingbirdDefinition.MAX_HEALTH and the other two take 0.25 and
        // 0.6. The builder chains onto Animal's base set.
        return Animal.m_21552_()
                .m_22268_(Attributes.f_22276_, HummingbirdDefinition.MAX_HEALTH)
                .m_22268_(Attributes.f_22279_, 0.25D)
                .m_22268_(Attributes.f_22280_, 0.6D);
    }

    @Override
    public boolean m_29443_() {
        // The hummingbird has no separate flight state, so a bird leaving the ground counts as
        // flying at once, and landing ends it.
        return !this.m_20096_();
    }

    @Nullable
    @Override
    public AgeableMob m_142606_(final ServerLevel level, final AgeableMob partner) {
        // The child is a new hummingbird from the registered type, and the partner argument is not
        // read.
        return GuaniaoEntityTypes.HUMMINGBIRD.get().m_20615_(level);
    }

    @Override
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        // The controller blends over 4 ticks. Because the lambda re-checks m_29443_ each time it
        // runs, the animation follows take-off and landing without any stored state.
        controllers.add(new AnimationController<>(this, "movement", 4,
                state -> state.setAndContinue(this.m_29443_() ? FLY : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
