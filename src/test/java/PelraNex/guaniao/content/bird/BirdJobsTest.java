/*
 * Runs bird behaviours in the example host's server overworld, placing each test's birds at their
 * own x so the tests do not meet. spawn puts a bird at height 64 and adds it to the level.
 * tickUntil advances the host one tick at a time, pinning the day time before each tick, until a
 * condition holds or a tick limit runs out. Assertions then read the bird's behaviour state,
 * position, goals or saved data. The hummingbird test goes through watchesAHummingbirdBeside and
 * watching, which look into the bird's goal selector.
 */
package PelraNex.guaniao.content.bird;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.bird.budgerigar.BudgerigarBehaviorState;
import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;
import PelraNex.guaniao.content.bird.budgerigar.HummingbirdObservationGoal;
import PelraNex.guaniao.content.bird.cockatiel.CockatielEntity;
import PelraNex.guaniao.content.bird.command.BirdCommandMode;
import PelraNex.guaniao.content.bird.command.CommandableBird;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;
import PelraNex.guaniao.content.bird.kiwi.KiwiBehaviorState;
import PelraNex.guaniao.content.bird.kiwi.KiwiEntity;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The bird jobs, each in its own corner of the shared flat level, by day unless a job needs the night. */
class BirdJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final ServerLevel level = host.server().overworld();

    /**
     * Every test places its entities through here at (x, 64, z), so all birds start at the same
     * height, which the height checks below measure from.
     */
    private <T extends Entity> T spawn(final EntityType<T> type, final double x, final double z) {
        final T entity = type.m_20615_(this.level);
        entity.m_6034_(x, 64.0, z);
        this.level.m_7967_(entity);
        return entity;
    }

    /**
     * The condition is tested before each tick, so if it already holds the method returns true
     * without ticking. Day time is reset to 1000 before every tick, so the level stays in daytime
     * however long the loop runs. The return is the condition's final value, which is false when
     * maxTicks ran out.
     */
    private boolean tickUntil(final BooleanSupplier done, final int maxTicks) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            this.level.setDayTime(1000L);
            this.host.tick(1);
        }
        return done.getAsBoolean();
    }

    @Test
    void cockatooReachesDroppedFoodAndEatsIt() {
        final BudgerigarEntity cockatoo = spawn(GuaniaoEntityTypes.COCKATOO.get(), 1000.5, 0.5);
        final ItemEntity berries = new ItemEntity(this.level, 1005.5, 64.0, 0.5,
                new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "sweet_berries"))));
        this.level.m_7967_(berries);
        // The berries lie 5 blocks east of the cockatoo. It must switch to FORAGING within 40
        // ticks, and the berries must be gone within a further 100.
        assertTrue(tickUntil(() -> cockatoo.getBehaviorState() == BudgerigarBehaviorState.FORAGING, 40));
        assertTrue(tickUntil(berries::m_213877_, 100));
        assertEquals(BudgerigarBehaviorState.EATING, cockatoo.getBehaviorState());
        // A squared distance under 2.25 puts the bird within 1.5 blocks of where the berries lay.
        assertTrue(cockatoo.m_20275_(1005.5, 64.0, 0.5) < 2.25);
    }

    @Test
    void birdNearMusicDancesUntilItStops() {
        final BudgerigarEntity bird = spawn(GuaniaoEntityTypes.BUDGERIGAR.get(), 2000.5, 0.5);
        final BlockPos jukebox = new BlockPos(2002, 64, 0);
        // The bird stands 2 blocks from the jukebox position. After the first level event there it
        // must be dancing within 5 ticks, and after the second it must have stopped within another
        // 5.
        this.level.m_46796_(1010, jukebox, 0);
        assertTrue(tickUntil(bird::isDancing, 5));
        this.level.m_46796_(1011, jukebox, 0);
        assertTrue(tickUntil(() -> !bird.isDancing(), 5));
    }

    @Test
    void ownerCyclesTheModeAndStayHoldsTheBird() {
        final BudgerigarEntity bird = spawn(GuaniaoEntityTypes.COCKATIEL.get(), 3000.5, 0.5);
        // With the player as owner, two interactions step the mode twice, ending on STAY. The
        // player's last two messages must read Following and then Staying.
        bird.m_21828_(this.host.player());
        this.host.player().m_36157_(bird, InteractionHand.MAIN_HAND);
        this.host.player().m_36157_(bird, InteractionHand.MAIN_HAND);
        assertEquals(BirdCommandMode.STAY, bird.getBirdCommandMode());
        assertEquals(java.util.List.of("Following", "Staying"), this.host.player().messages().stream()
                .skip(this.host.player().messages().size() - 2).map(message -> message.getString()).toList());
        // A path is ordered 10 blocks east, yet after 20 ticks x must not have moved by more than
        // 1.0E-6. STAY therefore holds the bird in place even against a direct navigation order.
        bird.m_21573_().m_26519_(3010.5, 64.0, 0.5, 1.0);
        this.host.tick(20);
        assertEquals(3000.5, bird.m_20185_(), 1.0E-6);
        // The saved mode is stored as the enum ordinal under COMMAND_MODE_NBT_KEY, so reordering
        // BirdCommandMode would change what saved birds load as.
        assertEquals(BirdCommandMode.STAY.ordinal(), bird.m_20240_(new CompoundTag()).m_128451_(CommandableBird.COMMAND_MODE_NBT_KEY));
    }

    @Test
    void budgerigarHitByAPlayerRisesAsItFleesAndLandsAgain() {
        // The budgerigar is placed 1 block from the player along z, and the damage source carries
        // the player, so the hit comes from a player right beside it.
        final BudgerigarEntity bird = spawn(GuaniaoEntityTypes.BUDGERIGAR.get(), this.host.player().m_20185_(), this.host.player().m_20189_() - 1.0);
        assertTrue(bird.m_6469_(new DamageSource(this.host.player()), 0.5F));
        assertTrue(bird.isFlightInProgress());
        double highest = bird.m_20186_();
        // Runs up to 60 ticks while the flight lasts, recording the highest y reached, and leaves
        // early once the flight ends.
        for (int i = 0; i < 60 && bird.isFlightInProgress(); i++) {
            tickUntil(() -> false, 1);
            highest = Math.max(highest, bird.m_20186_());
        }
        // The bird is removed before the assertions, so it leaves the player's surroundings
        // whatever the outcome.
        bird.m_146870_();
        // Starting from 64, a peak above 66 means the flight rose more than 2 blocks before
        // landing again.
        assertTrue(highest > 66.0, "highest y " + highest);
        assertFalse(bird.isFlightInProgress());
        assertTrue(bird.m_20096_(), "bird at " + bird.m_20182_());
    }

    @Test
    void birdJoiningTheLevelGetsItsLookGoal() {
        // The bird is created but not yet added, so the first goal check runs before the level has
        // seen it. Adding it is what must bring in a LookAtPlayerGoal.
        final Mob bird = GuaniaoEntityTypes.BUDGERIGAR.get().m_20615_(this.level);
        assertFalse(bird.f_21345_.m_148105_().stream().anyMatch(goal -> goal.m_26015_() instanceof LookAtPlayerGoal));
        this.level.m_7967_(bird);
        assertTrue(bird.f_21345_.m_148105_().stream().anyMatch(goal -> goal.m_26015_() instanceof LookAtPlayerGoal));
    }

    @Test
    void loudSoundAtNightWakesASleepingSparrowAndAKiwiListens() {
        final JavaSparrowEntity sparrow = spawn(GuaniaoEntityTypes.JAVA_SPARROW.get(), 6000.5, 0.5);
        final KiwiEntity kiwi = spawn(GuaniaoEntityTypes.KIWI.get(), 6010.5, 0.5);
        sparrow.m_21828_(this.host.player());
        // A tamed sparrow told to stay, held at day time 14000 for 100 ticks, is expected to be
        // asleep by the time the sounds play.
        sparrow.setBirdCommandMode(BirdCommandMode.STAY);
        this.level.setDayTime(14000L);
        this.host.tick(100);
        // The sound plays 3 blocks from the sparrow at volume 1.0, which must leave it asleep, and
        // the same sound at volume 4.0 must wake it. The kiwi is 7 blocks from the sound and must
        // be LISTENING 3 ticks later.
        this.level.m_6263_(null, 6003.5, 64.0, 0.5, SoundEvents.f_12494_, SoundSource.BLOCKS, 1.0F, 1.0F);
        assertTrue(sparrow.isBirdSleeping());
        this.level.m_6263_(null, 6003.5, 64.0, 0.5, SoundEvents.f_12494_, SoundSource.BLOCKS, 4.0F, 1.0F);
        assertFalse(sparrow.isBirdSleeping());
        this.host.tick(3);
        assertEquals(KiwiBehaviorState.LISTENING, kiwi.getBehaviorState());
    }

    @Test
    void budgerigarWalksToAHummingbirdWhileACockatielOnlyWatches() {
        final BudgerigarEntity budgerigar = spawn(GuaniaoEntityTypes.BUDGERIGAR.get(), 4000.5, 0.5);
        // The cockatiel is placed 200 blocks along z, so the two birds and their hummingbirds stay
        // apart.
        final BudgerigarEntity cockatiel = spawn(GuaniaoEntityTypes.COCKATIEL.get(), 4000.5, 200.5);
        assertTrue(watchesAHummingbirdBeside(budgerigar));
        assertEquals(BudgerigarBehaviorState.FOLLOWING, budgerigar.getBehaviorState());
        assertTrue(watchesAHummingbirdBeside(cockatiel));
        // For the cockatiel, the navigation check m_26571_ must pass and its state must not be
        // FOLLOWING.
        assertTrue(cockatiel.m_21573_().m_26571_());
        assertTrue(cockatiel.getBehaviorState() != BudgerigarBehaviorState.FOLLOWING);
    }

    /** Keeps a hummingbird four blocks beside the bird until the bird watches it, then ticks on a little. */
    private boolean watchesAHummingbirdBeside(final BudgerigarEntity bird) {
        final Entity hummingbird = spawn(GuaniaoEntityTypes.HUMMINGBIRD.get(), bird.m_20185_() + 4.0, bird.m_20189_());
        // The high limit of 20000 ticks leaves room for the observation goal to start whenever it
        // does. Putting the hummingbird back each tick keeps it within range in the meantime.
        final boolean watching = tickUntil(() -> {
            if (!watching(bird)) hummingbird.m_6034_(bird.m_20185_() + 4.0, 64.0, bird.m_20189_());
            return watching(bird);
        }, 20000);
        // Distances are measured before and after 3 more ticks to see whether the bird moved
        // towards the hummingbird.
        final double before = bird.m_20280_(hummingbird);
        this.host.tick(3);
        final boolean approached = bird.m_20280_(hummingbird) < before;
        hummingbird.m_146870_();
        // The result needs the bird to be watching, and approached to differ from being a
        // cockatiel. A budgerigar therefore passes only if it came closer, and a cockatiel only if
        // it did not.
        return watching && approached != bird instanceof CockatielEntity;
    }

    /**
     * True when some goal in the selector passes m_7620_ and wraps a HummingbirdObservationGoal.
     */
    private static boolean watching(final BudgerigarEntity bird) {
        return bird.f_21345_.m_148105_().stream().anyMatch(goal -> goal.m_7620_() && goal.m_26015_() instanceof HummingbirdObservationGoal);
    }
}
