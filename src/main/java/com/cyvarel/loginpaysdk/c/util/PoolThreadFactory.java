/*
 * Names each thread it creates "ThreadPoolUtil #n", where n starts at 1 and rises by one per
 * thread. The atomic counter keeps names distinct even when threads are created concurrently.
 */
package com.cyvarel.loginpaysdk.c.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
        return new Thread(r, "ThreadPoolUtil #" + threadCounter.getAndIncrement());
    }
}
