package com.tf.write.filter.im.async;

/**
 * Work run once the asynchronous import jobs have finished.
 */
public interface IFinishHook {

	void doit();
}
