/*
 * Creates threads that set the given Android thread priority on themselves before running their
 * task; a failure to set it is ignored and the task still runs. Every thread gets the same name.
 */
package com.app.thread;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            public void run() {
                try {
                    android.os.Process.setThreadPriority(priority);
                } catch (Throwable throwable) {
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable, "my-pool-thread");
    }

}
