/*
 * Process-wide holder of three thread pools and a main-thread executor, created on the first
 * getInstance call. All pools use background-priority threads from PriorityThreadFactory and
 * unbounded queues, and this object is their rejection handler, which only logs. Only the CPU pool
 * and the main executor have getters.
 */
package com.app.thread;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager implements RejectedExecutionHandler {
    /**
     * 机器cpu核数
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Log tag used by rejectedExecution.
     */
    private static final String tag = "com.app.f.a";

    private final ThreadPoolExecutor cpuExecutor;

    private final ThreadPoolExecutor ioExecutor;

    private final MainThreadExecutor mainExecutor;


    private final ThreadPoolExecutor singleExecutor;

    private static ThreadPoolManager instance;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                instance = new ThreadPoolManager();
            }
        }
        return instance;
    }

    private ThreadPoolManager() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // With an unbounded queue, extra tasks wait instead of adding threads; on 4 cores this
        // pool keeps 5 threads, and a keep-alive of 0 does not shrink core threads.
        cpuExecutor = new ThreadPoolExecutor(
                //初始线程数量
                cpuCount + 1,
                //需要的线程数量，如果等待队列满了，则会创建线程
                cpuCount + 1,
                //如果保持空闲，则会销毁线程
                0,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory,
                this);

        // New threads are added only when the queue is full, and this unbounded queue never fills,
        // so the pool stays at cpuCount + 1 threads, e.g. 5 on 4 cores.
        ioExecutor = new ThreadPoolExecutor(
                //初始线程数量
                cpuCount + 1,
                //需要的线程数，如果等待队列满了，则会创建线程
                cpuCount * 2 + 1,
                //如果保持空闲，则会销毁线程
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory,
                this);

        // One thread, so tasks run one at a time in the order they were submitted.
        singleExecutor = new ThreadPoolExecutor(
                //初始线程数量
                1,
                //需要的线程数，如果等待队列满了，则会创建线程
                1,
                //如果保持空闲，则会销毁线程
                0,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory,
                this);
        mainExecutor = new MainThreadExecutor();
    }

    public ThreadPoolExecutor getCpuExecutor() {
        return cpuExecutor;
    }

    public MainThreadExecutor getMainExecutor() {
        return mainExecutor;
    }

    /**
     * Runs only when a pool refuses a task, such as after shutdown; the task is dropped once
     * logged.
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Log.e(tag, "rejectedExecution: " + executor.getCorePoolSize());
    }

}
