package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

/**
 * NewFolder event
 *
 */
public class NewFolderEvent extends FileActionEvent {
	private String folderName;
	/**
	 * Stays null until the action that creates the folder calls the setter.
	 */
	private IFile newFolder;

	/**
	 * Constructor
	 * @param srcFile Source file
	 * @param folderName Folder name
	 */
	public NewFolderEvent(IFile srcFile, String folderName) {
		super(srcFile);
		this.folderName = folderName;
	}

	/**
	 * Get the folder name
	 * @return Folder name
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * Set the new folder
	 * @param newFolder New folder
	 */
	public void setNewFolder(IFile newFolder) {
		this.newFolder = newFolder;
	}

	/**
	 * Get the new folder
	 * @return New folder
	 */
	public IFile getNewFolder() {
		return newFolder;
	}
}
