package com.fenmetix.libopensdk.event;

/**
 * The game's activity is destroyed (posted by OpenSDKWrapper).
 */
public class DestroyEvent {
}
