package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;

import java.util.ArrayList;

/**
 * list files event
 *
 */
public class ListFilesEvent extends FileActionEvent {
	/**
	 * Set only on update events, one per accepted file; the started and finished events leave it
	 * null.
	 */
	private IFile lastUpdatedFile;
	/**
	 * Set only on the finished event. It is an empty list, not null, when nothing is accepted or
	 * the directory cannot be read.
	 */
	private ArrayList<IFile> files;
	private IFileFilter filter;

	/**
	 * Constructor
	 * @param srcFile Source file
	 * @param filter File filter
	 */
	public ListFilesEvent(IFile srcFile, IFileFilter filter) {
		super(srcFile);
		this.filter = filter;
	}

	/**
	 * Set the list files
	 * @param files List files
	 */
	public void setListFiles(ArrayList<IFile> files) {
		this.files = files;
	}

	/**
	 * Get the list files
	 * @return List files
	 */
	public ArrayList<IFile> getListFiles() {
		return files;
	}

	/**
	 * Get the file filter
	 * @return File filter
	 */
	public IFileFilter getFileFilter() {
		return filter;
	}

	/**
	 * Set the last updated file
	 * @param lastUpdatedFile Last updated file
	 */
	public void setLastUpdatedFile(IFile lastUpdatedFile) {
		this.lastUpdatedFile = lastUpdatedFile;
	}

	/**
	 * Get the last updated file
	 * @return Last updated file
	 */
	public IFile getLastUpdatedFile() {
		return lastUpdatedFile;
	}
}
