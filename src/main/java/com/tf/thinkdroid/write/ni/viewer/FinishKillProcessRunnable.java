package com.tf.thinkdroid.write.ni.viewer;

/**
 * Ends the editor's process after the activity finished, so the native engine starts clean the
 * next time (the editor runs in a process of its own).
 */
class FinishKillProcessRunnable implements Runnable {
	final AbstractWriteActivity outer;

	FinishKillProcessRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
