/*
 * Callbacks the real-name screen receives from its presenter: progress, result, errors, start and
 * reset of the SMS code countdown (duration in milliseconds), toasts and closing. RealNameFragment
 * implements it.
 */
package com.fenmetix.opensdk.ui;

import com.fenmetix.libopensdk.architecture.ui.BaseView;

/**
 * Define view's behavior, such as updateView, showErrorView.
 */

public interface RealNameView extends BaseView {

    void showProgress();

    void hideProgress();

    void onSuccess(String message);

    void onFail(String message);

    void showServerError(String error);

    void showClientError(String errorMsg);

    void captchaDuration(long duration);

    void resetCaptcha();

    void showToast(String message);

    void closePage();
}
