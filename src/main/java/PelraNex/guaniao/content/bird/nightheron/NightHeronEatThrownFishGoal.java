/*
 * A goal claiming movement and look that walks a night heron to a nearby dropped fish item and
 * eats it after it has stayed close for several ticks. A randomized scan cooldown throttles the
 * start check, and the per-level scan budget must allow each search. The search keeps the closest
 * qualifying item. While the goal runs, each tick picks a new target once the current item stops
 * qualifying. It asks for a path at most once per PATH_RETRY_TICKS of level time and eats once the
 * heron is within 1.6 blocks. Start sets FORAGING unless the heron is escaping. Stop sets IDLE
 * only when the heron is foraging and not eating.
 */
package PelraNex.guaniao.content.bird.nightheron;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdScanBudget;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;

public class NightHeronEatThrownFishGoal extends Goal {
    /**
     * Minimum gap in level time between path requests, so that the path is not rebuilt on every
     * tick.
     */
    private static final int PATH_RETRY_TICKS = 20;

    private final NightHeronEntity nightHeron;
    private ItemEntity targetFish;
    private int eatDelayTicks;
    /**
     * Counts down once per start check; a search runs only after it has used up its count.
     */
    private int scanCooldown;
    /**
     * Level time before which no new path request is sent; 0 lets the next request go out at once.
     */
    private long nextPathAttempt;

    public NightHeronEatThrownFishGoal(NightHeronEntity nightHeron) {
        this.nightHeron = nightHeron;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!nightHeron.canEatThrownFish()) {
            return false;
        }
        // Post-decrement: a cooldown of 3 rejects three checks (3, 2, 1), and the fourth check,
        // reading 0, goes on to search.
        if (scanCooldown-- > 0) {
            return false;
        }
        int interval = BirdConfigManager.foodScanInterval(BirdSpecies.NIGHT_HERON);
        // A random extra bounded by half the interval spreads searches across herons; Math.max
        // keeps that bound at least 1 when the interval is 0 or 1.
        scanCooldown = interval + nightHeron.m_217043_().m_188503_(Math.max(1, interval / 2));
        targetFish = findNearestFish();
        return targetFish != null;
    }

    @Override
    public boolean m_8045_() {
        // An eat that is already running keeps the goal active even after the target has been
        // cleared.
        if (nightHeron.isEatingFish()) {
            return true;
        }
        // Repeats the search filter and adds an 18-block leash, compared as a squared distance
        // (324).
        return targetFish != null
                && targetFish.m_6084_()
                && !targetFish.getPersistentData().m_128471_("guaniao:night_heron_delivery")
                && NightHeronEntity.isDroppedFishCandidate(targetFish.m_32055_())
                && nightHeron.canEatThrownFish()
                && nightHeron.m_20280_(targetFish) < 18.0 * 18.0;
    }

    @Override
    public void m_8056_() {
        eatDelayTicks = 0;
        nextPathAttempt = 0;
        if (!nightHeron.getBehaviorState().isEscape()) {
            nightHeron.setBehaviorState(NightHeronBehaviorState.FORAGING);
        }
    }

    @Override
    public void m_8037_() {
        // While eating, the heron holds still and skips everything else.
        if (nightHeron.isEatingFish()) {
            nightHeron.m_21573_().m_26573_();
            return;
        }
        // A stale target forces a new search at once, which spends scan budget and resets the eat
        // delay and path timer.
        if (targetFish == null
                || !targetFish.m_6084_()
                || targetFish.getPersistentData().m_128471_("guaniao:night_heron_delivery")
                || !NightHeronEntity.isDroppedFishCandidate(targetFish.m_32055_())) {
            targetFish = findNearestFish();
            eatDelayTicks = 0;
            nextPathAttempt = 0;
            if (targetFish == null) {
                return;
            }
        }
        nightHeron.m_21563_().m_24960_(targetFish, 30.0f, 30.0f);
        double distanceSqr = nightHeron.m_20280_(targetFish);
        // 2.56 is 1.6 squared; beyond that, the heron walks closer and the eat delay starts over.
        if (distanceSqr > 2.56) {
            eatDelayTicks = 0;
            nightHeron.setBehaviorState(NightHeronBehaviorState.FORAGING);
            long now = nightHeron.m_9236_().m_46467_();
            if (now >= nextPathAttempt) {
                nextPathAttempt = now + PATH_RETRY_TICKS;
                // The retry time moves forward even when the region check fails, so the next
                // attempt waits the full gap again.
                if (NightHeronFishing.loadedPathRegion(nightHeron)) {
                    nightHeron.m_21573_().m_5624_(targetFish, 1.0);
                }
            }
            return;
        }

        nightHeron.m_21573_().m_26573_();
        eatDelayTicks++;
        // Eats on the sixth close tick in a row; moving out of range in between resets the count
        // to 0.
        if (eatDelayTicks >= 6) {
            nightHeron.eatThrownFish(targetFish);
            targetFish = null;
        }
    }

    @Override
    public void m_8041_() {
        targetFish = null;
        eatDelayTicks = 0;
        nextPathAttempt = 0;
        nightHeron.m_21573_().m_26573_();
        // Leaves an eating state and any non-foraging state untouched.
        if (!nightHeron.isEatingFish()
                && nightHeron.getBehaviorState() == NightHeronBehaviorState.FORAGING) {
            nightHeron.setBehaviorState(NightHeronBehaviorState.IDLE);
        }
    }

    /**
     * Returns null without querying unless the level is a ServerLevel and the budget grants a
     * scan; otherwise returns the match with the smallest squared distance.
     */
    private ItemEntity findNearestFish() {
        return nightHeron.m_9236_() instanceof ServerLevel serverLevel
                && BirdScanBudget.tryAcquire(serverLevel, nightHeron)
                ? nightHeron.m_9236_()
                .m_6443_(
                        ItemEntity.class,
                        nightHeron.m_20191_().m_82377_(12.0, 3.0, 12.0),
                        itemEntity -> itemEntity.m_6084_()
                                && !itemEntity.getPersistentData().m_128471_("guaniao:night_heron_delivery")
                                && NightHeronEntity.isDroppedFishCandidate(itemEntity.m_32055_())
                )
                .stream()
                .min(Comparator.comparingDouble(itemEntity -> nightHeron.m_20280_(itemEntity)))
                .orElse(null)
                : null;
    }
}
