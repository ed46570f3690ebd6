package com.fenmetix.libopensdk.event;

/**
 * Back was pressed on a BackHandledFragment.
 */
public class BackPressedEvent {
}
