package com.fenmetix.libopensdk.isdk;

/**
 * Called when the user taps "switch account" in the login waiting banner.
 */
public interface ISwitchAccountListener {

    void onSwitch();
}
