/*
 * Declares an empty interface with no members; it only names a type.
 */
package com.tf.thinkdroid.common.util;

public interface UtilMarker {
}
