package com.tf.thinkdroid.calc.view.tab;

/**
 * Marks the editor's tab item layout, the bar that holds the editor's tab items.
 */
public interface TabBar2 {
}
