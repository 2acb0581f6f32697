/*
 * Creates an executor's threads, each named by the shared prefix and a running number and given a
 * shifted priority.
 */
package valnonix.apps.vd.application;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named "name-1", "name-2", ..., at normal priority plus the given delta.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final int priorityDelta;
    /**
     * Atomic so that concurrent newThread calls get distinct numbers; the first thread is
     * "name-1".
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this(name, 0);
    }

    public NamedThreadFactory(String name, int priorityDelta) {
        this.name = name;
        this.priorityDelta = priorityDelta;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        // NORM_PRIORITY is 5, so a delta of -1 gives 4; setPriority rejects any result outside 1
        // to 10.
        thread.setPriority(Thread.NORM_PRIORITY + priorityDelta);
        return thread;
    }
}
