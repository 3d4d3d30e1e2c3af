/*
 * Describes an asynchronous import job: a runnable, comparable unit carrying an int type code and
 * a long getWhen value.
 */
package com.tf.write.filter.im.async;

public interface IAsyncJob extends Comparable<IAsyncJob> {

	int DEFAULT = 0;

	int REPAINTING = 1;

	int getType();

	long getWhen();

	void run();

	interface IRepaintingJob extends IAsyncJob {
		int getOffset();

		int getStoryId();
	}
}
