package com.fenmetix.libopensdk.event;

/**
 * The game's activity is resumed (posted by OpenSDKWrapper).
 */
public class ResumeEvent {
}
