package com.tf.thinkdroid.calc.edit;

import android.content.Context;

/**
 * Holds one Android Context, given at construction and visible to the package.
 */
final public class EditorContextHolder {
	
	Context context;
	/**
	 * Only constructor for {@link EditorContextHolder}.
	 * @param context the context to hold
	 */
	public EditorContextHolder(Context context) {
		this.context = context;
	}
}
