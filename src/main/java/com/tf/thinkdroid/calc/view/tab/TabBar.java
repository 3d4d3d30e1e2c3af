package com.tf.thinkdroid.calc.view.tab;

/**
 * Marks the sheet tab bar of a {@link TabContainer}: the container never removes it with its content views.
 */
public interface TabBar {
}
