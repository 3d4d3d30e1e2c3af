package com.tf.thinkdroid.spopup.v2;

/**
 * PopupEventListener
 */
public interface PopupEventListener {
    // DO NOT ADD METHOD IN HERE!
}
