/*
 * Base of the file actions: a cancel flag, synchronized so that a cancel from another thread is
 * seen, and an abstract doAction.
 */
package com.tf.thinkdroid.manager.action;

public abstract class FileAction {
	/**
	 * action이 취소되었을 때의 예외.
	 * 
	 */
	public class CancelledException extends Exception {
		public CancelledException() {
			super("canceled");
		}
	}

	protected boolean canceled;

	/**
	 * 진행중인 action을 취소한다.
	 */
	public synchronized void cancel() {
		canceled = true;
	}

	public synchronized boolean isCancelled() {
		return canceled;
	}
	
	public abstract void doAction();
}
