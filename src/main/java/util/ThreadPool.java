/*
 * Holds one shared executor whose worker threads are named with a rising sequence number, such as
 * "BdActionSDKThread#1", then "#2".
 */
package util;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes scale with the core count. On an 8-core device the core size is 9 and the maximum
     * is 17. Idle threads above the core size end after 60 seconds.
     */
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = 2*cpuCount + 1;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "BdActionSDKThread#" + threadCount.getAndIncrement());
        }
    };
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
}
