package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;

/**
 * FileAction event
 *
 */
public class FileActionEvent {
	/**
	 * Exactly one of these two is set by the single-argument constructors. The no-argument
	 * constructor leaves both null.
	 */
	protected IFile srcFile;
	protected ArrayList<IFile> srcFiles;

	/**
	 * Constructor
	 */
	public FileActionEvent() {;}

	/**
	 * Constructor
	 * @param srcFile Src file
	 */
	public FileActionEvent(IFile srcFile) {
		this.srcFile = srcFile;
	}

	/**
	 * Constructor
	 * @param srcFiles Src files
	 */
	public FileActionEvent(ArrayList<IFile> srcFiles) {
		// The list is stored as given, not copied, so later changes by the caller show through the
		// event.
		this.srcFiles = srcFiles;
	}

	/**
	 * Get the source file
	 * @return Source file
	 */
	public IFile getSrcFile() {
		return srcFile;
	}

	/**
	 * Get the source files
	 * @return Source files
	 */
	public ArrayList<IFile> getSrcFiles() {
		return srcFiles;
	}
}
