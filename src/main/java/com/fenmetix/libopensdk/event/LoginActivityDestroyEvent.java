package com.fenmetix.libopensdk.event;

/**
 * A login screen is destroyed.
 */
public class LoginActivityDestroyEvent {
}
