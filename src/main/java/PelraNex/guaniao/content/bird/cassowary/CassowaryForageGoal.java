/*
 * Moves a cassowary through the entity-held states CALM, FORAGING and EATING: it walks to a chosen
 * dropped item and then eats it. A scan waits out a foodScanInterval countdown and needs day
 * activity, CALM, being inside territory and no threat. findFoodTarget stores the item on the
 * entity, and getFoodTarget reads it back later. Travel gives up after 240 ticks. Eating runs
 * until behaviour ticks pass 75, and the item is consumed once at a tick chosen by
 * randomBetween(25, 40). Stopping resets either state to CALM, clears the target and restarts the
 * countdown.
 */
package PelraNex.guaniao.content.bird.cassowary;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;

final class CassowaryForageGoal extends Goal {
    private final CassowaryEntity cassowary;
    private int scanCooldown;
    private int travelTicks;
    private int repathTicks;
    private int consumeTick;

    CassowaryForageGoal(CassowaryEntity cassowary) {
        this.cassowary = cassowary;
        // A random initial offset from 0 to 19 staggers the first scans of cassowaries created
        // together.
        this.scanCooldown = cassowary.m_217043_().m_188503_(20);
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // A cassowary already in EATING may start at once, with no scan, so a meal in progress
        // resumes.
        if (cassowary.getCassowaryBehaviorState() == CassowaryBehaviorState.EATING) return true;
        if (--scanCooldown > 0
                || !cassowary.isDayActivityTime()
                || cassowary.getCassowaryBehaviorState() != CassowaryBehaviorState.CALM
                || cassowary.isOutsideTerritoryLimit()
                || cassowary.hasImmediateThreat()) {
            return false;
        }
        scanCooldown = cassowary.foodScanInterval();
        return cassowary.findFoodTarget() != null;
    }

    @Override
    public boolean m_8045_() {
        final CassowaryBehaviorState state = cassowary.getCassowaryBehaviorState();
        if (state == CassowaryBehaviorState.EATING) {
            // Eating continues through behaviour tick 75 and stops after it.
            return cassowary.getBehaviorTicks() <= 75;
        }
        final ItemEntity target = cassowary.getFoodTarget();
        return state == CassowaryBehaviorState.FORAGING && target != null && target.m_6084_()
                && travelTicks < 240 && !cassowary.isOutsideTerritoryLimit() && !cassowary.hasImmediateThreat();
    }

    @Override
    public void m_8056_() {
        travelTicks = 0;
        repathTicks = 0;
        // A new consume tick is drawn on every start, but a resumed meal keeps its EATING state
        // and its consumed flag.
        consumeTick = cassowary.randomBetween(25, 40);
        if (cassowary.getCassowaryBehaviorState() != CassowaryBehaviorState.EATING) {
            cassowary.setFoodConsumed(false);
            cassowary.setCassowaryBehaviorState(CassowaryBehaviorState.FORAGING);
        }
    }

    @Override
    public void m_8037_() {
        if (cassowary.getCassowaryBehaviorState() == CassowaryBehaviorState.EATING) {
            cassowary.m_21573_().m_26573_();
            // The isFoodConsumed guard means the item is consumed at most once per meal.
            if (!cassowary.isFoodConsumed() && cassowary.getBehaviorTicks() >= consumeTick) {
                cassowary.consumeFoodTarget();
            }
            return;
        }

        final ItemEntity target = cassowary.getFoodTarget();
        if (target == null) return;
        travelTicks++;
        cassowary.m_21563_().m_24960_(target, 18.0F, cassowary.m_8132_());
        // 1.3 squared is 1.69, so within that value the bird switches to EATING, and the EATING
        // branch keeps it still from the next tick on.
        if (cassowary.m_20280_(target) <= 1.3D * 1.3D) {
            cassowary.m_21573_().m_26573_();
            cassowary.setCassowaryBehaviorState(CassowaryBehaviorState.EATING);
            return;
        }
        if (--repathTicks <= 0) {
            cassowary.m_21573_().m_5624_(target, 0.72D);
            // The next repath comes 18 to 24 ticks later.
            repathTicks = 18 + cassowary.m_217043_().m_188503_(7);
        }
    }

    @Override
    public void m_8041_() {
        cassowary.m_21573_().m_26573_();
        if (cassowary.getCassowaryBehaviorState() == CassowaryBehaviorState.FORAGING
                || cassowary.getCassowaryBehaviorState() == CassowaryBehaviorState.EATING) {
            cassowary.setCassowaryBehaviorState(CassowaryBehaviorState.CALM);
        }
        cassowary.clearFoodTarget();
        scanCooldown = cassowary.foodScanInterval();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }
}
