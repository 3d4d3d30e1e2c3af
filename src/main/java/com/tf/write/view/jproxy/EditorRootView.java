/*
 * Adds nothing to RootView and only gives that contract a second type name.
 */
package com.tf.write.view.jproxy;

public interface EditorRootView extends RootView
{
}
