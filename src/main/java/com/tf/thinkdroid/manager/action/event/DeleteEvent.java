package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * delete event
 *
 */
public class DeleteEvent extends FileActionEvent {
	/**
	 * Set per deleted file by item events; the start, finish and fail events leave it null.
	 */
	private IFile currentFile;

	/**
	 * Constructor
	 * @param srcFile Source file
	 */
	public DeleteEvent(IFile srcFile) {
		super(srcFile);
	}
	
	/**
	 * Set the current file
	 * @param currentFile Current file
	 */
	public void setCurrentFile(IFile currentFile) {
		this.currentFile = currentFile;
	}
	
	/**
	 * Get the current file
	 * @return Current file.
	 */
	public IFile getCurrentFile() {
		return currentFile;
	}
}
