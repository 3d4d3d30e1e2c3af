/*
 * A ListenableItem that declares no members of its own.
 */
package com.tf.thinkdroid.spopup.v2.item;

public interface TrackableItem extends ListenableItem {
    
}
