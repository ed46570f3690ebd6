package com.fenmetix.libopensdk.architecture.domain.executor;

/**
 * Posts runnables for later execution; each implementation decides which thread runs them.
 */
public interface MainThread {
    /**
     * Make runnable operation
     *
     * @param runnable The runnable operation.
     */
    public void post(final Runnable runnable);
}
