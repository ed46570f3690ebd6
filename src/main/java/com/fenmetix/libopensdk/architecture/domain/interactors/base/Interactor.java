package com.fenmetix.libopensdk.architecture.domain.interactors.base;

import com.fenmetix.libopensdk.model.ApiError;

/**
 * A use case that runs on the executor.
 */
public interface Interactor {

    void execute();

    /**
     * The outcome of a use case.
     */
    interface Callback<T> {
        void success(T result);

        void fail(ApiError error);
    }
}
