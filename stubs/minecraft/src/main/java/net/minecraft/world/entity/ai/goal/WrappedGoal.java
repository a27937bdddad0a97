// Stand-in for Minecraft's WrappedGoal: a goal with its priority and whether it runs.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(final int priority, final Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** canBeReplacedBy: a goal of a higher priority (lower number) may take an interruptable goal's flags */
    public boolean m_26002_(final WrappedGoal other) { return this.m_6767_() && other.priority < this.priority; }

    @Override public boolean m_8036_() { return this.goal.m_8036_(); }

    @Override public boolean m_8045_() { return this.goal.m_8045_(); }

    @Override public boolean m_6767_() { return this.goal.m_6767_(); }

    @Override
    public void m_8056_() {
        if (this.running) return;
        this.running = true;
        this.goal.m_8056_();
    }

    @Override
    public void m_8041_() {
        if (!this.running) return;
        this.running = false;
        this.goal.m_8041_();
    }

    @Override public void m_8037_() { this.goal.m_8037_(); }

    @Override public java.util.EnumSet<Flag> m_7684_() { return this.goal.m_7684_(); }

    /** isRunning */
    public boolean m_7620_() { return this.running; }

    /** getPriority */
    public int m_26012_() { return this.priority; }

    /** getGoal */
    public Goal m_26015_() { return this.goal; }
}
