/*
 * Empty interface; the text edit dialog holds an instance of it in a field.
 */
package com.tf.thinkdroid.common.dialog;

public interface TextEditCallback {
}
