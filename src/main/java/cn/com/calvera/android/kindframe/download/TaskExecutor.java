/*
 * Runs background tasks on one lazily created, process-wide pool of three threads. getInstance
 * builds the pool on first use with double-checked locking, and execute queues each task on it.
 */
package cn.com.calvera.android.kindframe.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池（少量守护线程）
 */
public class TaskExecutor {
    private static final int POOL_SIZE = 3;
    /**
     * Volatile, so a thread that sees a non-null instance also sees its fully built executor.
     */
    private static volatile TaskExecutor instance;

    private final ExecutorService executor;

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "kind-task-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive when they are the only threads left.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
