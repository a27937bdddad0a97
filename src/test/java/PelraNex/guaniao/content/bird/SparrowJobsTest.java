/*
 * Runs the Java sparrow, sparrow and myna in the example host, each test at its own x or beside
 * the player. tickUntil pins the day time before every tick, so the same helper serves the day
 * tests at 1000 or 6000 and the night test at 18000. The escape-flight tests follow a sparrow
 * through rising, saving and loading. The myna test runs in the client's level and reads its
 * GeckoLib animation controller.
 */
package PelraNex.guaniao.content.bird;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.bird.command.BirdCommandMode;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;
import PelraNex.guaniao.content.bird.myna.MynaEntity;
import PelraNex.guaniao.content.bird.sparrow.SparrowEntity;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import java.util.function.BooleanSupplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** The sparrow family's jobs, each in its own corner of the shared flat level. */
class SparrowJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final ServerLevel level = host.server().overworld();

    /**
     * Creates a Java sparrow at (x, 64, z) and adds it to the server level.
     */
    private JavaSparrowEntity spawnJavaSparrow(final double x, final double z) {
        final JavaSparrowEntity bird = GuaniaoEntityTypes.JAVA_SPARROW.get().m_20615_(this.level);
        bird.m_6034_(x, 64.0, z);
        this.level.m_7967_(bird);
        return bird;
    }

    /**
     * Returns at once if the condition already holds. Otherwise it ticks until the condition holds
     * or maxTicks is reached, and returns the condition's last value.
     */
    private boolean tickUntil(final long dayTime, final BooleanSupplier done, final int maxTicks) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            this.level.setDayTime(dayTime);
            this.host.tick(1);
        }
        return done.getAsBoolean();
    }

    @Test
    void javaSparrowReachesDroppedSeedsAndEatsThem() {
        final JavaSparrowEntity bird = spawnJavaSparrow(6000.5, 0.5);
        final ItemEntity seeds = new ItemEntity(this.level, 6004.5, 64.0, 0.5,
                new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "wheat_seeds"))));
        this.level.m_7967_(seeds);
        // The seeds lie 4 blocks east. They must be gone within 200 daytime ticks, with the
        // sparrow eating and within 1 block of the drop.
        assertTrue(tickUntil(1000L, seeds::m_213877_, 200));
        assertTrue(bird.isEating());
        assertTrue(bird.m_20275_(6004.5, 64.0, 0.5) < 1.0);
    }

    @Test
    void wildSparrowBesideAPlayerRisesAsItFleesAndLandsAgain() {
        final SparrowEntity bird = GuaniaoEntityTypes.SPARROW.get().m_20615_(this.level);
        // Placed 1 block from the player, the wild sparrow must start its flight within 20 ticks
        // without being hit.
        bird.m_6034_(this.host.player().m_20185_(), 64.0, this.host.player().m_20189_() - 1.0);
        this.level.m_7967_(bird);
        assertTrue(tickUntil(6000L, bird::isBirdFlightActive, 20));
        double highest = bird.m_20186_();
        // Follows the flight for up to 100 ticks, keeping the highest y. From 64, a peak above 67
        // means more than 3 blocks of climb.
        for (int i = 0; i < 100 && bird.isBirdFlightActive(); i++) {
            tickUntil(6000L, () -> false, 1);
            highest = Math.max(highest, bird.m_20186_());
        }
        bird.m_146870_();
        assertTrue(highest > 67.0, "highest y " + highest);
        assertFalse(bird.isBirdFlightActive());
        assertTrue(bird.m_20096_(), "bird at " + bird.m_20182_());
    }

    @Test
    void sparrowSavedInItsEscapeFlightEndsTheFlightWhenLoaded() {
        final SparrowEntity bird = GuaniaoEntityTypes.SPARROW.get().m_20615_(this.level);
        bird.m_6034_(this.host.player().m_20185_(), 64.0, this.host.player().m_20189_() - 1.0);
        this.level.m_7967_(bird);
        assertTrue(tickUntil(6000L, bird::isBirdFlightActive, 20));
        // The bird is saved while its flight is active, so the tag is taken mid-flight.
        final CompoundTag saved = bird.m_20240_(new CompoundTag());
        bird.m_146870_();
        final SparrowEntity loaded = GuaniaoEntityTypes.SPARROW.get().m_20615_(this.level);
        // The game restores NoGravity with the entity; the bird is loaded well away from the player.
        loaded.m_20242_(bird.m_20068_());
        loaded.m_7378_(saved);
        // Set 40 blocks east at the saved height, the loaded bird must report its flight active at
        // once. Within 100 ticks it must end the flight, with m_20068_ false.
        loaded.m_6034_(bird.m_20185_() + 40.0, bird.m_20186_(), bird.m_20189_());
        this.level.m_7967_(loaded);
        assertTrue(loaded.isBirdFlightActive());
        assertTrue(tickUntil(6000L, () -> !loaded.m_20068_(), 100));
        assertFalse(loaded.isBirdFlightActive());
        loaded.m_146870_();
    }

    @Test
    void tamedJavaSparrowToldToStaySleepsAtNightAndWakesWhenItsOwnerTouchesIt() {
        final JavaSparrowEntity bird = spawnJavaSparrow(7000.5, 0.5);
        bird.m_21828_(this.host.player());
        bird.setBirdCommandMode(BirdCommandMode.STAY);
        // With STAY mode and an owner set, the sparrow must fall asleep within 100 ticks at day
        // time 18000.
        assertTrue(tickUntil(18000L, bird::isBirdSleeping, 100));
        // The owner's interaction wakes it at once, and it must not fall asleep again during the
        // next 40 night ticks.
        this.host.player().m_36157_(bird, InteractionHand.MAIN_HAND);
        assertFalse(bird.isBirdSleeping());
        assertFalse(tickUntil(18000L, bird::isBirdSleeping, 40));
    }

    @Test
    void mynaMadeFromItsRegisteredTypeKeepsThePreviewAnimationItIsGiven() {
        // The myna is looked up by its guaniao:myna id and created in the client's level, so the
        // test covers the type the registry holds rather than constructing MynaEntity directly.
        final Entity entity = BuiltInRegistries.f_256780_.m_6612_(new ResourceLocation("guaniao", "myna")).orElseThrow()
                .m_20615_(this.host.client().f_91073_);
        final MynaEntity myna = assertInstanceOf(MynaEntity.class, entity);
        // The preview animation is set before the entity joins the level and runs for 5 ticks.
        myna.setGuidePreviewAnimation(MynaEntity.GuidePreviewAnimation.FLY);
        myna.m_6034_(0.5, 64.0, 3.5);
        this.host.client().f_91073_.m_7967_(myna);
        this.host.tick(5);
        myna.m_146870_();
        // The animation cache is read by the entity's id after removal, and its movement
        // controller must be playing animation.fly.
        final AnimatableManager<MynaEntity> manager = myna.getAnimatableInstanceCache().getManagerForId(myna.m_19879_());
        assertEquals("animation.fly", manager.getAnimationControllers().get("movement").getCurrentAnimation().animation().name());
    }
}
