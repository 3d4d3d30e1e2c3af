/*
 * Holds the parent directory and name for a new folder, and broadcasts creation events to
 * registered NewFolderListener objects in registration order, on the calling thread.
 */
package com.tf.thinkdroid.manager.action;

import com.tf.thinkdroid.manager.action.event.NewFolderEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.Vector;

public class NewFolderAction extends FileAction {

	public NewFolderAction() {

	}

	protected IFile parent;
	protected String folderName;
	/**
	 * A listener registered twice is called twice; one removal drops only its first entry.
	 */
	protected Vector<NewFolderListener> listeners = new Vector<NewFolderListener>();

	/**
	 * {@link NewFolderListener}를 추가한다.
	 * 
	 * @param l
	 */
	public void addNewFolderListener(NewFolderListener l) {
		listeners.add(l);
	}

	/**
	 * {@link NewFolderListener}를 삭제한다.
	 * 
	 * @param l
	 */
	public void removeNewFolderListener(NewFolderListener l) {
		listeners.remove(l);
	}

	public void fireNewFolderStarted(NewFolderEvent e) {
		// Changing the listener list from a callback during this loop throws
		// ConcurrentModificationException.
		for (NewFolderListener l : listeners) {
			l.newFolderStarted(e);
		}
	}

	/**
	 * errorCode is forwarded unchanged.
	 */
	public void fireNewFolderFailed(NewFolderEvent e, int errorCode) {
		for (NewFolderListener l : listeners) {
			l.newFolderFailed(e, errorCode);
		}
	}

	public void fireNewFolderFinished(NewFolderEvent e) {
		for (NewFolderListener l : listeners) {
			l.newFolderFinished(e);
		}
	}

	@Override
	public void doAction() {
		// empty method
	}

	public void setParent(IFile parent) {
		this.parent = parent;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public interface NewFolderListener {
		public void newFolderStarted(NewFolderEvent e);

		public void newFolderFailed(NewFolderEvent e, int errorCode);

		public void newFolderFinished(NewFolderEvent e);
	}
}
