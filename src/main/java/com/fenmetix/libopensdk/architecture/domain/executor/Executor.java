package com.fenmetix.libopensdk.architecture.domain.executor;

import com.fenmetix.libopensdk.architecture.domain.interactors.base.AbstractInteractor;

/**
 * Contract for running interactors and plain runnables; each implementation decides which thread
 * runs them.
 */
public interface Executor {
    /**
     * Method for running the interactor
     *
     * @param interactor the interactor
     */
    public void execute(final AbstractInteractor interactor);
    /**
     * Method for post the interactor
     *
     * @param runnable the interactor logic
     */
    public void post(final Runnable runnable);
}
