package com.tf.thinkdroid.manager.online;

/**
 * A call the cloud host makes on its service through the handler (opening the list, an upload,
 * a download); the host writes each as an anonymous class at the place of the call.
 */
public interface OnlineCaller {
}
