/*
 * Queues photo storage work on a single daemon worker thread with room for 32 waiting tasks, and
 * refuses a task whose key is already pending. The worker runs the task, frees its key, then hands
 * either the done or the failure callback to the server through m_201446_.
 */
package PelraNex.guaniao.content.camera;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/** Runs photo storage changes off the server thread, one at a time, and reports back on the server thread. */
public final class PhotoIoService {
    private static final int MAX_QUEUED = 32;
    /**
     * Holds the keys of queued and running tasks. Both the server thread and the worker use it, so
     * every access synchronizes on the set itself.
     */
    private static final Set<String> PENDING = new HashSet<>();
    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(MAX_QUEUED), runnable -> {
                var thread = new Thread(runnable, "Guaniao-Photo-IO");
                thread.setDaemon(true);
                return thread;
            }, new ThreadPoolExecutor.AbortPolicy());

    private PhotoIoService() {}

    // False when the same key is already waiting or the queue is full; the callbacks then never run.
    public static boolean submitMutation(MinecraftServer server, String key, Callable<Boolean> task,
            Consumer<Boolean> onDone, Consumer<Throwable> onFail) {
        synchronized (PENDING) {
            if (!PENDING.add(key)) return false;
        }
        try {
            WORKER.execute(() -> {
                Runnable report;
                try {
                    // A null or false result from the task reaches onDone as false.
                    boolean result = Boolean.TRUE.equals(task.call());
                    report = () -> onDone.accept(result);
                } catch (Throwable failure) {
                    report = () -> onFail.accept(failure);
                }
                // The key is freed before the callback is posted, so a new task with the same key
                // can be accepted before the previous callback has run.
                synchronized (PENDING) {
                    PENDING.remove(key);
                }
                server.m_201446_(report);
            });
            return true;
        } catch (RejectedExecutionException e) {
            synchronized (PENDING) {
                PENDING.remove(key);
            }
            return false;
        }
    }
}
