package com.fenmetix.libopensdk.api;

/**
 * Turns a response body into the result object; null means the body could not be used.
 */
public interface ApiHandler {
    Object handle(String body);
}
