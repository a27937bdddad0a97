/*
 * Spawns an ostrich beside the host's player and checks, through the loaded mod, how it responds
 * to wheat, riding, sprinting and the camera view. Each test stands the player at its own x column
 * on z 3000.5, sets up a fresh ostrich there, ticks the host and checks rideability, trust,
 * fleeing, distance moved, camera roll or particle count. The fields are filled when JUnit builds
 * the test instance. The after-each hook undoes every input a test can set and puts the player
 * back at the remembered start, so the next test begins from the same state.
 */
package PelraNex.guaniao.content.bird.ostrich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The ostrich jobs, each far out on the shared flat level, by day, with the host's player taken there and back. */
class OstrichJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final ServerLevel level = host.server().overworld();
    private final ServerPlayer player = host.player();
    /**
     * Captured at construction, before any test moves the player; the after-each hook sends the
     * player back here.
     */
    private final Vec3 home = player.m_20182_();

    @AfterEach
    void bringThePlayerBack() {
        // Clears, in turn, the mount, sprinting, forward input, the held item, the position and
        // the camera view, each of which a test below may have changed.
        this.player.m_8127_();
        this.player.m_6858_(false);
        this.player.f_20902_ = 0.0F;
        this.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        this.player.m_146884_(this.home);
        this.host.client().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        // One tick lets the server and client apply the reset before the next test runs.
        this.host.tick(1);
    }

    /**
     * Sets the day time to 1000 and stands the player at (x, 64, 3000.5) with a new ostrich at x +
     * 2. The tests pass x values 100 apart (3000.5 up to 3400.5), so each ostrich spawns far from
     * the ones left by earlier tests.
     */
    private OstrichEntity ostrichBesideThePlayer(final double x) {
        this.level.setDayTime(1000L);
        this.player.m_6034_(x, 64.0, 3000.5);
        final OstrichEntity ostrich = GuaniaoEntityTypes.OSTRICH.get().m_20615_(this.level);
        ostrich.m_6034_(x + 2.0, 64.0, 3000.5);
        this.level.m_7967_(ostrich);
        return ostrich;
    }

    /**
     * Two wheat go in the main hand for one interaction, and the hand is emptied afterwards
     * whatever is left. A later empty-handed interaction then mounts the ostrich rather than
     * feeding it again.
     */
    private void feedWheat(final OstrichEntity ostrich) {
        this.player.m_21008_(InteractionHand.MAIN_HAND,
                new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "wheat")), 2));
        this.player.m_36157_(ostrich, InteractionHand.MAIN_HAND);
        this.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    /** Mounts a fed ostrich and rides it forward, facing south, for some ticks; returns how far it went. */
    private double ride(final OstrichEntity ostrich, final boolean sprint, final int ticks) {
        // Only interacts when the player is not already on this ostrich; on a second ride in the
        // same test the player is still mounted, and another interaction is skipped.
        assertTrue(this.player.m_20202_() == ostrich || this.player.m_36157_(ostrich, InteractionHand.MAIN_HAND).m_19077_());
        // Yaw 0 with forward input 1.0 drives the mount along +z, which the direction check below
        // relies on.
        this.player.m_146922_(0.0F);
        this.player.f_20902_ = 1.0F;
        this.player.m_6858_(sprint);
        final Vec3 start = ostrich.m_20182_();
        this.host.tick(ticks);
        final Vec3 moved = ostrich.m_20182_().m_82546_(start);
        // Requires z travel to be positive and more than ten times any x drift, e.g. 5 blocks
        // along z allows under 0.5 sideways.
        assertTrue(moved.f_82481_ > 10.0 * Math.abs(moved.f_82479_), "along the facing: " + moved);
        return moved.f_82481_;
    }

    @Test
    void anOstrichFedWheatByHandBecomesRideableAndTrustsTheFeeder() {
        final OstrichEntity ostrich = ostrichBesideThePlayer(3000.5);
        // An unfed ostrich is not rideable; one feeding with wheat must make it rideable and
        // record this player as trusted.
        assertFalse(ostrich.isRideable());
        feedWheat(ostrich);
        assertTrue(ostrich.isRideable());
        assertTrue(ostrich.isTrusted(this.player));
    }

    @Test
    void aRiderSteersItAlongTheFacingAndSprintingRunsItFarFaster() {
        final OstrichEntity ostrich = ostrichBesideThePlayer(3100.5);
        feedWheat(ostrich);
        final double walked = ride(ostrich, false, 20);
        // Still mounted after the first ride, so the sprinting ride below skips the mounting
        // interaction.
        assertEquals(ostrich, this.player.m_20202_());
        final double sprinted = ride(ostrich, true, 20);
        // Walking 20 ticks must cover over half a block, and sprinting over three times the walk,
        // e.g. a 1.0 walk needs more than 3.0 sprinting.
        assertTrue(walked > 0.5 && sprinted > 3.0 * walked, walked + " then " + sprinted);
    }

    @Test
    void aSprintingPlayerNearAnUntrustingOstrichMakesItFlee() {
        final OstrichEntity ostrich = ostrichBesideThePlayer(3200.5);
        this.player.m_6858_(true);
        // Polls for up to 40 ticks and stops at the first tick the ostrich is FLEEING, so the
        // exact reaction tick does not matter.
        for (int i = 0; i < 40 && ostrich.getActivity() != OstrichEntity.Activity.FLEEING; i++) this.host.tick(1);
        assertEquals(OstrichEntity.Activity.FLEEING, ostrich.getActivity());
        // Squared distance to the player must grow over the next 20 ticks, showing the ostrich
        // moves away.
        final double before = ostrich.m_20280_(this.player);
        this.host.tick(20);
        assertTrue(ostrich.m_20280_(this.player) > before);
    }

    @Test
    void theRidingCameraSwaysInFirstPersonAndNotInThirdPerson() {
        final OstrichEntity ostrich = ostrichBesideThePlayer(3300.5);
        feedWheat(ostrich);
        final Minecraft client = this.host.client();
        ride(ostrich, true, 20);
        // After 20 sprinting ticks in first person the camera roll must be nonzero; the switch to
        // rear third person must bring it to exactly 0 within 5 ticks.
        assertNotEquals(0.0F, client.f_91063_.m_109153_().getRoll());
        client.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        ride(ostrich, true, 5);
        assertEquals(0.0F, client.f_91063_.m_109153_().getRoll());
    }

    @Test
    void aRunningOstrichOnGrassPuffsDustAndAWalkingOneNone() {
        final OstrichEntity ostrich = ostrichBesideThePlayer(3400.5);
        feedWheat(ostrich);
        // Baseline particle count: 40 walking ticks must leave it unchanged, while 40 sprinting
        // ticks must raise it.
        final int before = this.host.client().f_91061_.particles().size();
        ride(ostrich, false, 40);
        assertEquals(before, this.host.client().f_91061_.particles().size());
        ride(ostrich, true, 40);
        assertTrue(this.host.client().f_91061_.particles().size() > before);
    }
}
