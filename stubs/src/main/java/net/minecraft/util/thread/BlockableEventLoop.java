// Stand-in for Minecraft's BlockableEventLoop: runs tasks on the game thread. A task given on that
// thread runs at once; one from another thread waits until the game thread drains the queue.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlockableEventLoop {
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    /** Runs the tasks other threads queued, as a tick does. */
    public void runAllTasks() {
        Runnable task;
        while ((task = pending.poll()) != null) {
            task.run();
        }
    }
}
