/*
 * A single process-wide instance runs tasks on the Android main thread through one Handler bound
 * to the main Looper.
 */
package com.fenmetix.libopensdk.architecture.threading;

import android.os.Handler;
import android.os.Looper;

import com.fenmetix.libopensdk.architecture.domain.executor.MainThread;

/**
 * Posts runnables to the Android main thread.
 */
public class MainThreadImpl implements MainThread {
    private static volatile MainThreadImpl sMainThread;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MainThreadImpl() {
    }

    public static MainThreadImpl getInstance() {
        if (sMainThread == null) {
            synchronized (MainThreadImpl.class) {
                // The check is repeated under the lock so that two threads that both saw null
                // build only one instance.
                if (sMainThread == null) {
                    sMainThread = new MainThreadImpl();
                }
            }
        }
        return sMainThread;
    }

    @Override
    public void post(Runnable runnable) {
        // The runnable is queued, not run at once, even when the caller is already on the main
        // thread.
        mHandler.post(runnable);
    }
}
