/*
 * An empty interface with no members; implementing it adds nothing.
 */
package com.tf.thinkdroid.common.util;

public interface MarkerInterface {
}
