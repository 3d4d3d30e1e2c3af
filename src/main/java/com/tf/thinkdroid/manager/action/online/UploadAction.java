package com.tf.thinkdroid.manager.action.online;

import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.action.FileAction;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds the source, destination and listeners for an upload. doAction does nothing here, so no
 * events are fired from this class.
 */
public class UploadAction extends FileAction {

	protected IFile srcFile;
	/**
	 * srcFiles is kept separately from srcFile; neither is read here.
	 */
	protected ArrayList<FileListItem> srcFiles;
	protected IFile destDir;

	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	protected Vector<UploadListener> listeners = new Vector<UploadListener>();

	/**
	 * Add a listener for the upload events.
	 * 
	 * @param listener
	 *            the listener to add.
	 */
	public void addUploadListener(UploadListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener for the upload events.
	 * 
	 * @param listener
	 *            the listener to remove.
	 */
	public void removeUploadListener(UploadListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Send a upload prepared event to listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireUploadPrepared(TransferEvent te) {
		for (UploadListener listener : listeners) {
			listener.uploadPrepared(te);
		}
	}

	/**
	 * Send a upload started event to listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireUploadStarted(TransferEvent te) {
		for (UploadListener listener : listeners) {
			listener.uploadStarted(te);
		}
	}

	/**
	 * Send a uploading event to all UploadListeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireUploading(TransferEvent te) {
		for (UploadListener listener : listeners) {
			listener.uploading(te);
		}
	}

	/**
	 * Send failed event to all UploadListeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireUploadFailed(TransferEvent te, int errorCode) {
		// The meaning of errorCode is left to the firer; this method passes it through unchanged.
		for (UploadListener listener : listeners) {
			listener.uploadFailed(te, errorCode);
		}
	}

	/**
	 * Send a upload finished event to listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireUploadFinished(TransferEvent te) {
		for (UploadListener listener : listeners) {
			listener.uploadFinished(te);
		}
	}

	/**
	 * Send a upload canceled event to listeners.
	 * 
	 * @param te
	 *            the current transfer event.
	 */
	public void fireUploadCanceled(TransferEvent te) {
		// This fires uploadCancelled; the firing method itself is spelled fireUploadCanceled.
		for (UploadListener listener : listeners) {
			listener.uploadCancelled(te);
		}
	}

	/**
	 * Set the source file for this {@link IFile} upload action. This file
	 * (either a file or directory) represents the file that will get uploaded
	 * by this action.
	 * 
	 * @param file
	 *            the source file to upload.
	 */
	public void setSrcFile(IFile file) {
		this.srcFile = file;
	}

	/**
	 * Set the destination directory for this {@link IFile} upload action. This
	 * directory represents the target directory where files are uploaded.
	 * 
	 * @param directory
	 *            the target directory where the file should get uploaded.
	 */
	public void setDestDir(IFile directory) {
		this.destDir = directory;
	}
	
	public void setSrcFiles(ArrayList<FileListItem> srcFiles){
		this.srcFiles = srcFiles;
	}

	public void doAction() {

	}

	public static interface UploadListener {

		/**
		 * Send a prepared event to the listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void uploadPrepared(TransferEvent te);

		/**
		 * Send a started event to the listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void uploadStarted(TransferEvent te);

		/**
		 * Send an uploading progress event to the listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void uploading(TransferEvent te);

		/**
		 * Send a finished event to the listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void uploadFinished(TransferEvent te);

		/**
		 * Send a failed event to the listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void uploadFailed(TransferEvent te, int errorCode);

		/**
		 * Send a canceled event to the listeners.
		 * 
		 * @param te
		 *            the current transfer event.
		 */
		public void uploadCancelled(TransferEvent te);
	}
}
