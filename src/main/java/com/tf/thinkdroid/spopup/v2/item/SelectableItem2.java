/*
 * Marker interface that extends ListenableItem and declares no members of its own.
 */
package com.tf.thinkdroid.spopup.v2.item;

public interface SelectableItem2 extends ListenableItem {
}
