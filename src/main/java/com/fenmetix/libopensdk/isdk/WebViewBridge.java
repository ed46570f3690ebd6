package com.fenmetix.libopensdk.isdk;

/**
 * Implemented by the activity that hosts web view pages.
 */
public interface WebViewBridge {

    void onBack();

    void onClose();
}
