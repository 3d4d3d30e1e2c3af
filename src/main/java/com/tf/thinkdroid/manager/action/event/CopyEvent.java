package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;

/**
 * Copy event
 *
 */
public class CopyEvent extends FileActionEvent {
	/**
	 * Read and written by the copy code as a plain field; it has no accessor, and nothing here
	 * sets it.
	 */
	public boolean continueCopy;
	private IFile destDir;
	private IFile currentFile;
	/**
	 * Only the finish, fail and cancel events of LocalCopyAction set this. Those events are always
	 * new instances, so it is never read from the event that carries progress.
	 */
	private IFile destFile;
	private IFile currentDestFile;
	private int totalFileCount;
	/**
	 * Unitless here: the local copy only ever sets it to 0, so it does not track bytes or files
	 * copied.
	 */
	private long progress;
	/**
	 * Starts at 0 and rises by one per directory entry visited, so it can reach the total count
	 * after the last entry.
	 */
	private int currentFileIndex;

	/**
	 * Constructor
	 * @param srcFile Src file
	 * @param destDir Destination directory
	 */
	public CopyEvent(IFile srcFile, IFile destDir) {
		// Only one of srcFile or srcFiles is set by a constructor; the other stays null.
		super(srcFile);
		this.destDir = destDir;
	}
	
	/**
	 * Constructor
	 * @param srcFiles Src files
	 * @param destDir Destination directory
	 */
	public CopyEvent(ArrayList<IFile> srcFiles, IFile destDir) {
		super(srcFiles);
		this.destDir = destDir;
	}
	
	/**
	 * Get the destination directory
	 * @return Destination directory
	 */
	public IFile getDestDir() {
		return destDir;
	}
	
	/**
	 * Set the current file
	 * @param currentFile Current file
	 */
	public void setCurrentFile(IFile currentFile) {
		this.currentFile = currentFile;
	}
	
	/**
	 * Get current file
	 * @return Current file
	 */
	public IFile getCurrentFile() {
		return currentFile;
	}
	
	/**
	 * Set the current destination file
	 * @param currentDestFile Current destination file
	 */
	public void setCurrentDestFile(IFile currentDestFile) {
		this.currentDestFile = currentDestFile;
	}

	/**
	 * Get the current destination file.
	 * @return current destination file.
	 */
	public IFile getCurrentDestFile() {
		return currentDestFile;
	}

	/**
	 * Set the destination file
	 * @param destFile Destination file.
	 */
	public void setDestFile(IFile destFile) {
		this.destFile = destFile;
	}
	/**
	 * Get the destination file
	 * @return Destination file.
	 */
	public IFile getDestFile() {
		return destFile;
	}
	
	/**
	 * Set the total file count
	 * @param totalFileCount Total file count.
	 */
	public void setTotalFileCount(int totalFileCount) {
		this.totalFileCount = totalFileCount;
	}
	
	/**
	 * Get the total file count
	 * @return Total file count
	 */
	public int getTotalFileCount() {
		return totalFileCount;
	}
	
	/**
	 * Set the current file index
	 * @param currentFileIndex Index of current file
	 */
	public void setCurrentFileIndex(int currentFileIndex) {
		this.currentFileIndex = currentFileIndex;
	}
	
	/**
	 * Get the current file index
	 * @return Index of current file.
	 */
	public int getCurrentFileIndex() {
		return currentFileIndex;
	}
	
	/**
	 * Set the progress
	 * @param progress Progress
	 */
	public void setProgress(long progress) {
		this.progress = progress;
	}
	
	/**
	 * Get the progress 
	 * @return progress
	 */
	public long getProgress() {
		return progress;
	}
}
