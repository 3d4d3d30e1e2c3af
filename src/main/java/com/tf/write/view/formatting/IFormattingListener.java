/*
 * Empty marker interface implemented by DocumentView and IFormattingListenerAdapter, and the type
 * that processors add and remove.
 */
package com.tf.write.view.formatting;

public interface IFormattingListener {
}
