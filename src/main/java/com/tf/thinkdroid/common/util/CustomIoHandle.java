/*
 * Declares a final, empty HandleProvider implementation with no members of its own.
 */
package com.tf.thinkdroid.common.util;

import com.tf.io.custom.HandleProvider;

public final class CustomIoHandle implements HandleProvider {
}
