/*
 * Integer codes telling the indent helpers which direction to shift.
 */
package com.tf.thinkdroid.write.editor.action;

public interface IndentActionHelperConstant {
	static final int INCREASE = 0;
	static final int DECREASE = 1;
}
