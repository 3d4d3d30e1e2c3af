package com.tf.thinkdroid.write.ni.viewer;

/**
 * Ends the editor's process once it has finished, so the relaunch that the alarm sends starts a
 * fresh process and engine.
 */
class RelaunchKillProcessRunnable implements Runnable {
	final AbstractWriteActivity outer;

	RelaunchKillProcessRunnable(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
