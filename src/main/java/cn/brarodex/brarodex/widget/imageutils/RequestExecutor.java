/*
 * Runs each submitted Runnable on one shared pool of 15 threads, created when the class loads;
 * tasks beyond 15 wait in the queue.
 */
package cn.brarodex.brarodex.widget.imageutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池:执行请求
 */
public class RequestExecutor {
    //固定数量的线程池
    private static final int THREAD_NUMBER = 15;
    private static ExecutorService threadPool = Executors
            .newFixedThreadPool(THREAD_NUMBER);

    /**
     * 执行请求
     */
    public static void doAsync(Runnable runnable) {
        threadPool.execute(runnable);
    }
}
