/*
 * Holds one process-wide ActionTargets reference in a mutable static field.
 */
package com.tf.thinkdroid.show.action;

public final class ActionHolder {
    public static ActionTargets shared;
}
