package com.tf.thinkdroid.calc.view.data;

/**
 * A visible row of a pane.
 */
public class RowInfo extends Element {
}
