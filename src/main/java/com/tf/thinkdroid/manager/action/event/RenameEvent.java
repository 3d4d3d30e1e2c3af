package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * Rename event
 *
 */
public class RenameEvent extends FileActionEvent {
	private String renameTo;
	/**
	 * Stays null until the rename result is set; the name alone does not fill it.
	 */
	private IFile destFile;

	/**
	 * Constructor
	 * @param srcFile Source file
	 * @param renameTo New name
	 */
	public RenameEvent(IFile srcFile, String renameTo) {
		super(srcFile);
		this.renameTo = renameTo;
	}

	/**
	 * Get the new name
	 * @return new Name
	 */
	public String getRenameTo() {
		return renameTo;
	}

	/**
	 * Set the destination file.
	 * @param destFile Destination file
	 */
	public void setDestFile(IFile destFile) {
		this.destFile = destFile;
	}

	/**
	 * Get the destination file.
	 * @return Destination file
	 */
	public IFile getDestFile() {
		return destFile;
	}
}
