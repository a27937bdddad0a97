// Stand-in for Minecraft's GoalSelector: each tick stops the running goals that cannot go on, starts the goals
// that can use, by priority, when their flags are free or held by a replaceable lower-priority goal, then
// ticks the running goals.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /** addGoal */
    public void m_25352_(final int priority, final Goal goal) { this.availableGoals.add(new WrappedGoal(priority, goal)); }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() { return this.availableGoals; }

    /** tick */
    public void m_25373_() {
        for (final WrappedGoal goal : this.availableGoals) {
            if (goal.m_7620_() && !goal.m_8045_()) goal.m_8041_();
        }
        this.lockedFlags.entrySet().removeIf(entry -> !entry.getValue().m_7620_());
        final List<WrappedGoal> byPriority = this.availableGoals.stream()
                .sorted((a, b) -> Integer.compare(a.m_26012_(), b.m_26012_())).toList();
        for (final WrappedGoal goal : byPriority) {
            if (goal.m_7620_()) continue;
            final boolean free = goal.m_7684_().stream().allMatch(flag -> {
                final WrappedGoal holder = this.lockedFlags.get(flag);
                return holder == null || !holder.m_7620_() || holder.m_26002_(goal);
            });
            if (!free || !goal.m_8036_()) continue;
            for (final Goal.Flag flag : goal.m_7684_()) {
                final WrappedGoal holder = this.lockedFlags.get(flag);
                if (holder != null) holder.m_8041_();
                this.lockedFlags.put(flag, goal);
            }
            goal.m_8056_();
        }
        for (final WrappedGoal goal : this.availableGoals) {
            if (goal.m_7620_()) goal.m_8037_();
        }
    }
}
