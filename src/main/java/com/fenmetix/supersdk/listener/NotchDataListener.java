package com.fenmetix.supersdk.listener;

/**
 * Receives the notch data of NotchScreenUtil.getNotchData: JSON with isNotch, orientation and
 * notchScreen (left, top, right, bottom as fractions of the screen).
 */
public interface NotchDataListener {
    void setNotchData(String notchData);
}
