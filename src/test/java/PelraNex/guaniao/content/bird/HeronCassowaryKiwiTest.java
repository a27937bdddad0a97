/*
 * Runs the night heron, cassowary and kiwi in the example host's overworld, each test at its own
 * x. spawn and drop place entities at height 64. tickUntil advances one tick at a time with the
 * day time pinned to a given value, so a test can hold the level at NIGHT or DAY. Two tests build
 * a NightHeronHighTransitGoal directly and call its methods by hand, instead of leaving it to the
 * bird's goal selector.
 */
package PelraNex.guaniao.content.bird;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.bird.cassowary.CassowaryBehaviorState;
import PelraNex.guaniao.content.bird.cassowary.CassowaryEntity;
import PelraNex.guaniao.content.bird.kiwi.KiwiBehaviorState;
import PelraNex.guaniao.content.bird.kiwi.KiwiEntity;
import PelraNex.guaniao.content.bird.nightheron.NightHeronBehaviorState;
import PelraNex.guaniao.content.bird.nightheron.NightHeronEntity;
import PelraNex.guaniao.content.bird.nightheron.NightHeronHighTransitGoal;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The night heron, cassowary and kiwi jobs and rules, each in its own corner of the shared flat level. */
class HeronCassowaryKiwiTest {
    /**
     * NIGHT and DAY are the day times that tickUntil pins. The night heron and kiwi tests use
     * NIGHT, and the cassowary test uses DAY.
     */
    private static final long NIGHT = 18000L;
    private static final long DAY = 6000L;
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final ServerLevel level = host.server().overworld();

    private <T extends Entity> T spawn(final EntityType<T> type, final double x, final double z) {
        final T entity = type.m_20615_(this.level);
        entity.m_6034_(x, 64.0, z);
        this.level.m_7967_(entity);
        return entity;
    }

    /**
     * Drops one stack of the named minecraft item at (x, 64, z) and adds it to the level.
     */
    private ItemEntity drop(final String item, final double x, final double z) {
        final ItemEntity entity = new ItemEntity(this.level, x, 64.0, z,
                new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", item))));
        this.level.m_7967_(entity);
        return entity;
    }

    /**
     * The condition is checked before each tick, so nothing ticks if it already holds. The day
     * time is set before each tick, so it stays at dayTime instead of advancing.
     */
    private boolean tickUntil(final long dayTime, final BooleanSupplier done, final int maxTicks) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) {
            this.level.setDayTime(dayTime);
            this.host.tick(1);
        }
        return done.getAsBoolean();
    }

    @Test
    void nightHeronReachesADroppedCodAndEatsIt() {
        final NightHeronEntity heron = spawn(GuaniaoEntityTypes.NIGHT_HERON.get(), 6000.5, 0.5);
        final ItemEntity cod = drop("cod", 6005.5, 0.5);
        // The cod lies 5 blocks east. Foraging must begin within 20 ticks and the cod must be gone
        // within a further 100, with the heron then EATING within 1.6 blocks (squared 2.56) of the
        // drop.
        assertTrue(tickUntil(NIGHT, () -> heron.getBehaviorState() == NightHeronBehaviorState.FORAGING, 20));
        assertTrue(tickUntil(NIGHT, cod::m_213877_, 100));
        assertEquals(NightHeronBehaviorState.EATING, heron.getBehaviorState());
        assertTrue(heron.m_20275_(6005.5, 64.0, 0.5) < 2.56);
    }

    @Test
    void cassowaryByDayForagesForFoodOnTheGroundAndEatsIt() {
        final CassowaryEntity cassowary = spawn(GuaniaoEntityTypes.CASSOWARY.get(), 7000.5, 0.5);
        final ItemEntity apple = drop("apple", 7005.5, 0.5);
        // Three stages each have their own limit: FORAGING within 40 ticks, EATING within 60, and
        // the apple gone within 60 more.
        assertTrue(tickUntil(DAY, () -> cassowary.getCassowaryBehaviorState() == CassowaryBehaviorState.FORAGING, 40));
        assertTrue(tickUntil(DAY, () -> cassowary.getCassowaryBehaviorState() == CassowaryBehaviorState.EATING, 60));
        assertTrue(tickUntil(DAY, apple::m_213877_, 60));
        assertTrue(cassowary.isFoodConsumed());
    }

    @Test
    void kiwiAtNightWithAPlayerNearTurnsToListen() {
        // The kiwi stands 6 blocks east of the player. It is removed afterwards so it does not
        // stay beside the player for other tests.
        final KiwiEntity kiwi = spawn(GuaniaoEntityTypes.KIWI.get(), this.host.player().m_20185_() + 6.0, this.host.player().m_20189_());
        assertTrue(tickUntil(NIGHT, () -> kiwi.getBehaviorState() == KiwiBehaviorState.LISTENING, 10));
        kiwi.m_146870_();
    }

    @Test
    void tamedNightHeronNeverStartsAHighTransit() {
        final NightHeronEntity heron = spawn(GuaniaoEntityTypes.NIGHT_HERON.get(), 8000.5, 0.5);
        final NightHeronEntity tamed = spawn(GuaniaoEntityTypes.NIGHT_HERON.get(), 8000.5, 100.5);
        tamed.m_21828_(this.host.player());
        this.level.setDayTime(NIGHT);
        final NightHeronHighTransitGoal wildGoal = new NightHeronHighTransitGoal(heron);
        final NightHeronHighTransitGoal tamedGoal = new NightHeronHighTransitGoal(tamed);
        boolean wildStarts = false;
        // m_8036_ is called 20000 times on each goal because the wild heron's start is not certain
        // on any one call. The tamed goal must refuse on every call, and the wild one must accept
        // at least once.
        for (int i = 0; i < 20000; i++) {
            wildStarts |= wildGoal.m_8036_();
            assertFalse(tamedGoal.m_8036_());
        }
        assertTrue(wildStarts);
    }

    @Test
    void nightHeronWithNoDryLandingOverALakeComesDownOnTheWater() {
        // Water is laid at y 63 over a square 261 blocks on a side, centred on x 10000, so the
        // heron has no dry landing within 130 blocks of its start.
        for (int x = 10000 - 130; x <= 10000 + 130; x++) for (int z = -130; z <= 130; z++) {
            this.level.m_7731_(new BlockPos(x, 63, z), Blocks.f_49990_.m_49966_(), 3);
        }
        final NightHeronEntity heron = spawn(GuaniaoEntityTypes.NIGHT_HERON.get(), 10000.5, 0.5);
        this.level.setDayTime(NIGHT);
        final NightHeronHighTransitGoal transit = new NightHeronHighTransitGoal(heron);
        // The goal is started by hand, then ticked through m_8037_ on each level tick until
        // m_8045_ turns false, within 600 ticks.
        transit.m_8056_();
        assertTrue(tickUntil(NIGHT, () -> {
            transit.m_8037_();
            return !transit.m_8045_();
        }, 600), "heron at " + heron.m_20182_());
        // The heron must end at y 64, on top of the water layer at y 63, with m_20068_ false.
        assertEquals(64.0, heron.m_20186_(), 1.0E-6);
        assertFalse(heron.m_20068_());
    }

    @Test
    void kiwiFarFromHomeTurnsToReturnAndGetsCloser() {
        final KiwiEntity kiwi = spawn(GuaniaoEntityTypes.KIWI.get(), 9000.5, 0.5);
        // One tick lets the kiwi record its home centre; the result is not asserted.
        tickUntil(NIGHT, () -> kiwi.getHomeCenter() != null, 1);
        // Moved 40 blocks east of its home, the kiwi must turn to RETURNING_HOME within 5 ticks,
        // and after 40 more ticks it must be over 5 blocks back.
        kiwi.m_6034_(9040.5, 64.0, 0.5);
        assertTrue(tickUntil(NIGHT, () -> kiwi.getBehaviorState() == KiwiBehaviorState.RETURNING_HOME, 5));
        tickUntil(NIGHT, () -> false, 40);
        assertTrue(kiwi.m_20185_() < 9035.0, "kiwi at " + kiwi.m_20182_());
        // Set 33 blocks out, it must then come within 24 blocks of home (squared 576) within 2000
        // ticks.
        kiwi.m_6034_(9033.5, 64.0, 0.5);
        assertTrue(tickUntil(NIGHT, () -> kiwi.m_20275_(9000.5, 64.0, 0.5) <= 24.0 * 24.0, 2000), "kiwi at " + kiwi.m_20182_());
    }
}
