package com.fenmetix.libsupersdk.event;

/**
 * Posted by UserSDKCallback.initSuccess once the game has been told that init succeeded.
 */
public class InitSuccessEvent extends BaseEvent {
}
