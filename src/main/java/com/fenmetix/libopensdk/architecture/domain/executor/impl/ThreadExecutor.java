/*
 * Runs interactors and plain runnables on one shared fixed pool of three daemon threads.
 * getInstance builds the single instance lazily with double-checked locking, so concurrent first
 * calls still create only one pool. execute wraps an interactor's run in a Runnable, while post
 * submits a runnable as it is. When all three threads are busy, both queue behind the running
 * work.
 */
package com.fenmetix.libopensdk.architecture.domain.executor.impl;

import com.fenmetix.libopensdk.architecture.domain.executor.Executor;
import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractInteractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs interactors and runnables on a small worker pool. One instance serves the whole SDK.
 */
public class ThreadExecutor implements Executor {
    private static final int POOL_SIZE = 3;
    /**
     * volatile lets a thread that skips the lock see a fully built instance.
     */
    private static volatile ThreadExecutor sThreadExecutor;

    // Daemon workers, so an idle pool never keeps the process alive.
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Every worker gets the same name, "opensdk-worker".
            Thread thread = new Thread(runnable, "opensdk-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadExecutor() {
    }

    public static ThreadExecutor getInstance() {
        if (sThreadExecutor == null) {
            synchronized (ThreadExecutor.class) {
                if (sThreadExecutor == null) {
                    sThreadExecutor = new ThreadExecutor();
                }
            }
        }
        return sThreadExecutor;
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // run happens on a worker thread, so its results must go back through the
                // interactor's main-thread handle.
                interactor.run();
            }
        });
    }

    @Override
    public void post(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
