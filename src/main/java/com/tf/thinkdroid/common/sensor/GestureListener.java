package com.tf.thinkdroid.common.sensor;

/**
 * What a gesture detector reports to; each detector names the calls in its own sub-interface.
 */
public interface GestureListener {
}
