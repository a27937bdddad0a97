/*
 * Sends the budgerigar to a dropped item it can eat and consumes it after a short pause beside it.
 * m_8036_ limits scanning with scanCooldown, drawn from the species food-scan interval (20 when no
 * species is found) plus random jitter. findNearestFood picks the target, and the tick re-targets
 * if the item vanishes or stops being edible. While the m_20280_ value is above 2.25 the tick
 * re-paths every 10 ticks; within it the bird stops and counts five ticks before calling
 * consumeItemEntity. m_8041_ clears the target and drops FORAGING to IDLE unless the bird is
 * eating.
 */
package PelraNex.guaniao.content.bird.budgerigar;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;
import PelraNex.guaniao.content.bird.BirdScanBudget;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;

public class BudgerigarEatFoodGoal extends Goal {
    private final BudgerigarEntity budgerigar;
    private ItemEntity targetFood;
    private int eatDelayTicks;
    private int scanCooldown;
    private int repathTicks;

    public BudgerigarEatFoodGoal(BudgerigarEntity budgerigar) {
        this.budgerigar = budgerigar;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!budgerigar.canStartFoodGoal()) {
            return false;
        }
        // The cooldown only counts down while canStartFoodGoal is true, because the earlier return
        // skips this decrement.
        if (scanCooldown-- > 0) {
            return false;
        }
        BirdSpecies species = BirdSpecies.from(budgerigar);
        int interval = species == null ? 20 : BirdConfigManager.foodScanInterval(species);
        // Example: with an interval of 20 the next scan waits 20 plus 0 to 9 ticks. Math.max keeps
        // the bound passed to m_188503_ at least 1 when the interval is 0 or 1.
        scanCooldown = interval + budgerigar.m_217043_().m_188503_(Math.max(1, interval / 2));
        targetFood = findNearestFood();
        return targetFood != null;
    }

    @Override
    public boolean m_8045_() {
        return targetFood != null && targetFood.m_6084_() && budgerigar.isEdibleFoodForThisBird(targetFood.m_32055_()) && budgerigar.canStartFoodGoal() && budgerigar.m_20280_(targetFood) < 196.0D;
    }

    @Override
    public void m_8056_() {
        eatDelayTicks = 0;
        repathTicks = 10;
        budgerigar.setBehaviorState(BudgerigarBehaviorState.FORAGING);
        if (targetFood != null) {
            budgerigar.m_21573_().m_5624_(targetFood, 0.92D);
        }
    }

    @Override
    public void m_8037_() {
        // A lost or inedible target triggers a rescan here. Setting repathTicks to 0 makes the
        // next far tick path at once, since the pre-decrement takes it to -1.
        if (targetFood == null || !targetFood.m_6084_() || !budgerigar.isEdibleFoodForThisBird(targetFood.m_32055_())) {
            targetFood = findNearestFood();
            eatDelayTicks = 0;
            repathTicks = 0;
            if (targetFood == null) {
                return;
            }
        }

        budgerigar.m_21563_().m_24960_(targetFood, 30.0F, 30.0F);
        double distanceSqr = budgerigar.m_20280_(targetFood);
        if (distanceSqr > 2.25D) {
            // Drifting out of range resets the eat count, so the five-tick pause restarts from
            // zero on the next arrival.
            eatDelayTicks = 0;
            budgerigar.setBehaviorState(BudgerigarBehaviorState.FORAGING);
            if (--repathTicks <= 0) {
                repathTicks = 10;
                budgerigar.m_21573_().m_5624_(targetFood, 0.92D);
            }
            return;
        }

        budgerigar.m_21573_().m_26573_();
        budgerigar.setBehaviorState(BudgerigarBehaviorState.FORAGING);
        // Example: eatDelayTicks reads 1, 2, 3, 4, 5 over five close ticks, and the fifth consumes
        // the item. Clearing targetFood then makes m_8045_ false, ending the goal.
        if (++eatDelayTicks >= 5) {
            budgerigar.consumeItemEntity(targetFood);
            targetFood = null;
        }
    }

    @Override
    public void m_8041_() {
        targetFood = null;
        eatDelayTicks = 0;
        if (!budgerigar.isEating() && budgerigar.getBehaviorState() == BudgerigarBehaviorState.FORAGING) {
            budgerigar.setBehaviorState(BudgerigarBehaviorState.IDLE);
        }
    }

    /**
     * Returns null without scanning when the level is not a ServerLevel or when BirdScanBudget
     * denies this bird a scan. Otherwise it searches the box from m_20191_ with m_82377_(10, 3,
     * 10) and returns the live, edible item with the smallest m_20280_ value, or null if there is
     * none.
     */
    private ItemEntity findNearestFood() {
        if (!(budgerigar.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return BirdScanBudget.tryAcquire(serverLevel, budgerigar)
                ? budgerigar.m_9236_().m_6443_(ItemEntity.class, budgerigar.m_20191_().m_82377_(10.0D, 3.0D, 10.0D), item -> item.m_6084_() && budgerigar.isEdibleFoodForThisBird(item.m_32055_())).stream().min(Comparator.comparingDouble(budgerigar::m_20280_)).orElse(null)
                : null;
    }
}
