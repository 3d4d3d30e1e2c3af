package com.tf.thinkdroid.manager.action.event;

import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;

/**
 * Transfer event
 *
 */
public class TransferEvent extends FileActionEvent {
	/**
	 * A public field with no accessor; no code here reads or writes it.
	 */
	public boolean continueTransfer;
	private IFile destDir;
	private IFile currentFile;
	private IFile currentDestFile;
	/**
	 * Stored only as given; nothing here relates it to the current index or to progress.
	 */
	private int totalFileCount;
	private long progress;
	private int currentFileIndex;

	/**
	 * Constructor
	 * @param srcFile Source file
	 * @param destDir Destination directory
	 */
	public TransferEvent(IFile srcFile, IFile destDir) {
		super(srcFile);
		this.destDir = destDir;
	}
	
	/**
	 * Constructor
	 * @param srcFiles Source files
	 * @param destDir Destination directory
	 */
	public TransferEvent(ArrayList<IFile> srcFiles, IFile destDir) {
		// The list is kept by reference, as in FileActionEvent.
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
	 * Set the total file count
	 * @param totalFileCount Total file count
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
	 * Set the current file
	 * @param currentFile Current file
	 */
	public void setCurrentFile(IFile currentFile) {
		this.currentFile = currentFile;
	}
	
	/**
	 * Get the current file
	 * @return Current file
	 */
	public IFile getCurrentFile() {
		return currentFile;
	}

	/**
	 * Set the current destination file
	 * @param currentDestFile  Current destination file
	 */
	public void setCurrentDestFile(IFile currentDestFile) {
		this.currentDestFile = currentDestFile;
	}
	
	/**
	 * Get the current destination file
	 * @return Current destination file
	 */
	public IFile getCurrentDestFile() {
		return currentDestFile;
	}
	
	/**
	 * Set the current file index
	 * @param currentFileIndex Current file index
	 */
	public void setCurrentFileIndex(int currentFileIndex) {
		this.currentFileIndex = currentFileIndex;
	}
	
	/**
	 * Get the current file index
	 * @return Current file index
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
	 * @return Progress
	 */
	public long getProgress() {
		return progress;
	}
}
