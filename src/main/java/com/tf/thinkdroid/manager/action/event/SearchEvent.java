package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * Search event
 *
 */
public class SearchEvent extends FileActionEvent {
	/**
	 * Defaults to 0 until a count is set.
	 */
	private int nResult;
	
	/**
	 * Leaves both source fields null.
	 */
	public SearchEvent() {;}

	/**
	 * Constructor
	 * @param searchDirRoot Search root directory
	 */
	public SearchEvent(IFile searchDirRoot) {
		super(searchDirRoot);
	}
	
	/**
	 * Set the result count
	 * @param count Result count
	 */
	public void setResultCount(int count) {
		this.nResult = count;
	}
	
	/**
	 * Get the result count
	 * @return Result count
	 */
	public int getResultCount() {
		return nResult;
	}
}
