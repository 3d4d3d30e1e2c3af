package com.tf.thinkdroid.common.widget;

/**
 * Marker interface without members.
 */
public interface WidgetMarker {

}
