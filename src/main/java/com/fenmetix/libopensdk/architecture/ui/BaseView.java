package com.fenmetix.libopensdk.architecture.ui;

/**
 * Marker for the views that events carry as their bridge.
 */
public interface BaseView {
}
