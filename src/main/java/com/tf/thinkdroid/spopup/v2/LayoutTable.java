/*
 * Declares an empty final class with no fields or methods.
 */
package com.tf.thinkdroid.spopup.v2;

public final class LayoutTable {
}
