/*
 * Holds the file to rename and its new name, and broadcasts rename events to registered
 * RenameListener objects. Each fire method calls its callback on every listener in registration
 * order, on the calling thread.
 */
package com.tf.thinkdroid.manager.action;

import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.Vector;

public class RenameAction extends FileAction {

	public RenameAction() {

	}

	protected IFile srcFile;
	protected String renameTo;
	/**
	 * Duplicates are kept: a listener added twice is called twice, and one removal drops only its
	 * first entry.
	 */
	protected Vector<RenameListener> listeners = new Vector<RenameListener>();

	/**
	 * {@link RenameListener}를 추가한다.
	 * 
	 * @param renameListener
	 */
	public void addRenameListener(RenameListener renameListener) {
		listeners.add(renameListener);
	}

	/**
	 * {@link RenameListener}를 삭제한다.
	 * 
	 * @param renameListener
	 */
	public void removeRenameListener(RenameListener renameListener) {
		listeners.remove(renameListener);
	}

	public void fireRenameStarted(RenameEvent e) {
		// Changing the listener list from a callback during this loop throws
		// ConcurrentModificationException.
		for (RenameListener l : listeners) {
			l.renameStarted(e);
		}
	}

	/**
	 * errorCode is forwarded unchanged to each listener.
	 */
	public void fireRenameFailed(RenameEvent e, int errorCode) {
		for (RenameListener l : listeners) {
			l.renameFailed(e, errorCode);
		}
	}

	public void fireRenameFinished(RenameEvent e) {
		for (RenameListener l : listeners) {
			l.renameFinished(e);
		}
	}

	public void setSrcFile(IFile srcFile) {
		this.srcFile = srcFile;
	}

	public void setRenameTo(String renameTo) {
		this.renameTo = renameTo;
	}

	@Override
	public void doAction() {
		// empty method
	}

	/**
	 * rename에 대한 이벤트를 받기 위한 리스너.
	 * 
	 */
	public interface RenameListener {
		public void renameStarted(RenameEvent e);

		public void renameFailed(RenameEvent event, int errorCode);

		public void renameFinished(RenameEvent e);
	}
}
