/*
 * Single-method contract for asking an object whether it is ready.
 */
package com.tf.thinkdroid.manager;

public interface StateChecker
{
	public boolean isReady();
}
