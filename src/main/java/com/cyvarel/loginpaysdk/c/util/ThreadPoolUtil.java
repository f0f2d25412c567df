/*
 * Runs submitted tasks one at a time, in submission order, on a single shared worker thread named
 * by PoolThreadFactory.
 */
package com.cyvarel.loginpaysdk.c.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单线程的任务线程池
 */
public class ThreadPoolUtil {

    private static final ThreadFactory threadFactory = new PoolThreadFactory();

    /**
     * One core and one maximum thread with an unbounded queue: extra tasks wait in the queue
     * instead of being rejected or getting a second thread.
     */
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory);


    public static void execute(Runnable task) {
        // Returns at once; the task runs later on the worker thread.
        executor.execute(task);
    }

}
