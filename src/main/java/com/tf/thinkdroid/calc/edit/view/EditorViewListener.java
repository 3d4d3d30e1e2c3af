package com.tf.thinkdroid.calc.edit.view;

/**
 * The listener interface for receiving editor view messages.
 */
public interface EditorViewListener {
}
