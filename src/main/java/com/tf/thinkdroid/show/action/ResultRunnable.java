package com.tf.thinkdroid.show.action;

/**
 * Runnable class to execute ShowAction.action() method.
 */
final class ResultRunnable implements Runnable {
	
	/**
	 * The owner SelectDialogAction
	 */
	final SelectDialogAction owner;
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 */
	ResultRunnable(SelectDialogAction owner) {
		this.owner = owner;
	}
	
	/**
	 * Calls ShowAction.action()
	 */
	public final void run() {
		// Passes the holder filled by finishWithSelection.
		owner.action(owner.selectionHolder);
	}
}
