package PelraNex.guaniao.content.bird;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * A per-tick budget for the area scans birds make (food, threats, habitat), shared by every bird of a level:
 * at most {@code birdScanBudgetPerTick} scan costs are granted in one game tick.
 */
public final class BirdScanBudget {
    private static final Map<ServerLevel, Budget> BUDGETS = new WeakHashMap<>();

    private BirdScanBudget() {
    }

    public static boolean tryAcquire(final ServerLevel level, final Entity bird) {
        return tryAcquire(level, bird, 1);
    }

    public static boolean tryAcquire(final ServerLevel level, final Entity bird, final int cost) {
        return acquire(level, cost);
    }

    public static boolean tryAcquireForSpecies(final ServerLevel level, final BirdSpecies species) {
        return acquire(level, 1);
    }

    private static boolean acquire(final ServerLevel level, final int cost) {
        final Budget budget = BUDGETS.computeIfAbsent(level, ignored -> new Budget());
        final long now = level.m_46467_();
        if (budget.tick != now) {
            budget.tick = now;
            budget.used = 0;
        }
        if (budget.used + cost > BirdConfigManager.get().birdScanBudgetPerTick) {
            return false;
        }
        budget.used += cost;
        return true;
    }

    private static final class Budget {
        private long tick = Long.MIN_VALUE;
        private int used;
    }
}
