package com.fenmetix.supersdk.listener;

/**
 * Receives a device's notch_screen entry of the remote notch list (pixel insets as JSON), or ""
 * when the device is not listed or the list cannot be read.
 */
public interface NotchScreenListener {
    void setNotchScreen(String notchScreen);
}
