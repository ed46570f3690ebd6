package com.fenmetix.libopensdk.architecture.ui;

import com.fenmetix.libopensdk.model.ApiError;

/**
 * Progress, messages and back/close of a page.
 */
public interface IUiView {

    void showProgress();

    void hideProgress();

    void showMsg(ApiError error);

    void onBack();

    void onClose();

    /**
     * Returns true when the back stack was popped.
     */
    boolean onBackImmediate();
}
