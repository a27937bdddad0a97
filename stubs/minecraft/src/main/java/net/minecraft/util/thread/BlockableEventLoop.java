// Stand-in for Minecraft's BlockableEventLoop: the tasks handed to the server's or client's thread, run when it next ticks.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();

    /** Queues the task for this side's next tick, from any thread. */
    @Override
    public void execute(final Runnable task) { this.pending.add(task); }

    /** executeIfPossible */
    public void m_201446_(final Runnable task) { this.execute(task); }

    /** isSameThread */
    public boolean m_18695_() { return Thread.currentThread() == this.thread; }

    /** Runs the queued tasks, those queued meanwhile included. */
    protected void runAllTasks() {
        for (Runnable task = this.pending.poll(); task != null; task = this.pending.poll()) task.run();
    }
}
