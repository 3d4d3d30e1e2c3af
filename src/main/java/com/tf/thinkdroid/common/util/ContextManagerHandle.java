/*
 * Declares a final, empty subclass of ContextManager that adds no members of its own.
 */
package com.tf.thinkdroid.common.util;

import com.tf.common.manager.ContextManager;

public final class ContextManagerHandle extends ContextManager {
}
