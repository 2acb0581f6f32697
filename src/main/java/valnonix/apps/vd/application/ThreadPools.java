/*
 * Holds the app's shared executors. AsyncTask's pool serves as the default, and createExecutor
 * builds three fixed-size pools, each with its own named threads, queue limit and rejection rule.
 */
package valnonix.apps.vd.application;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final BlockingQueue newAppQueue = new LinkedBlockingQueue();
    /**
     * Bounded at 32 waiting tasks; with DiscardPolicy, any extra task is dropped silently.
     */
    private static final BlockingQueue infoResolveQueue = new LinkedBlockingQueue(32);
    private static final BlockingQueue thumbnailQueue = new LinkedBlockingQueue(32);
    private static final ThreadFactory newAppFactory = new NamedThreadFactory("newApp");
    private static final ThreadFactory infoResolveFactory = new NamedThreadFactory("infoResolve");
    private static final ThreadFactory thumbnailFactory = new NamedThreadFactory("thumbnail", -1);
    public static final Executor defaultExecutor;
    public static final Executor newAppExecutor;
    public static final Executor infoResolveExecutor;
    public static final Executor thumbnailExecutor;

    static {
        defaultExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        // One thread and an unbounded queue run tasks in submission order. AbortPolicy applies
        // only after shutdown, when execute throws RejectedExecutionException.
        newAppExecutor = createExecutor(1, newAppQueue, newAppFactory, new ThreadPoolExecutor.AbortPolicy());
        // With 2 or more CPUs, 2 running tasks plus 32 queued ones are accepted; a 35th submitted
        // while all are occupied is discarded.
        infoResolveExecutor = createExecutor(CPU_COUNT >= 2 ? 2 : 1, infoResolveQueue, infoResolveFactory, new ThreadPoolExecutor.DiscardPolicy());
        // Fewer than 4 CPUs get 1 thread; 4 or more get 2.
        thumbnailExecutor = createExecutor(CPU_COUNT < 4 ? 1 : 2, thumbnailQueue, thumbnailFactory, new ThreadPoolExecutor.DiscardPolicy());
    }

    private static Executor createExecutor(int threads, BlockingQueue queue, ThreadFactory threadFactory, RejectedExecutionHandler rejectedExecutionHandler) {
        // Core and maximum size are equal, so a pool never grows past threads. With a 10-second
        // keep-alive and core timeout, idle threads end and are started again on demand.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 10L, TimeUnit.SECONDS, queue, threadFactory, rejectedExecutionHandler);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
