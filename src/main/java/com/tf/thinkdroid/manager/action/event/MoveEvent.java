package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;

/**
 * Move event
 *
 */
public class MoveEvent extends CopyEvent {
	/**
	 * Constructor
	 * @param srcFile Source file
	 * @param destDir Destination directory
	 */
	public MoveEvent(IFile srcFile, IFile destDir) {
		// Adds no state, so listeners for copy events can handle a MoveEvent through the CopyEvent
		// type.
		super(srcFile, destDir);
	}
	
	/**
	 * Constructor
	 * @param srcFiles Source files
	 * @param destDir Destination directory
	 */
	public MoveEvent(ArrayList<IFile> srcFiles, IFile destDir) {
		super(srcFiles, destDir);
	}
}
