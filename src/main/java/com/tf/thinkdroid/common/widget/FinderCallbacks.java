/*
 * Empty interface with no methods, usable only as a type.
 */
package com.tf.thinkdroid.common.widget;

public interface FinderCallbacks {
}
