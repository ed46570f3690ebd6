package com.fenmetix.libsupersdk.event;

/**
 * Posted after a real-name verification failure; data "action" = "exit" asks the game to quit.
 */
public class RealNameAlertEvent extends BaseEvent {
}
