/*
 * Empty marker interface; it declares no methods.
 */
package com.tf.thinkdroid.manager;

public interface SelectionMarker {
}
