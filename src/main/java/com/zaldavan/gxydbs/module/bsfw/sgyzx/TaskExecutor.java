/*
 * Runs work on a ThreadPoolExecutor. Its daemon threads are named after the executor plus a
 * running count, such as "ZGTW#Shared#1". defaultExecutor is one shared instance built from
 * DEFAULT_CONFIG.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool whose threads carry the executor's name.
 */
public class TaskExecutor implements Executor {
    /**
     * Core size 1, maximum 3 threads, idle keep-alive 60 000 ms.
     */
    public static final Config DEFAULT_CONFIG = new Config(1, 3, 60 * 1000);
    public static final Executor defaultExecutor = new TaskExecutor("ZGTW#Shared", DEFAULT_CONFIG);

    private final ThreadPoolExecutor pool;

    public TaskExecutor(final String name, Config config) {
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(config.core, config.max, config.keepAlive, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
                        // Daemon threads do not keep the JVM running once all other threads have
                        // ended.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static class Config {
        public final int core;
        public final int max;
        /**
         * keepAlive is in milliseconds, since the constructor passes TimeUnit.MILLISECONDS.
         */
        public final long keepAlive;

        public Config(int core, int max, long keepAlive) {
            this.core = core;
            this.max = max;
            this.keepAlive = keepAlive;
        }
    }
}
