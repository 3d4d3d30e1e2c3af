/*
 * Holds the file to delete and broadcasts delete progress to registered DeleteListener objects.
 * Each fire method calls its callback on every listener in registration order, on the calling
 * thread.
 */
package com.tf.thinkdroid.manager.action;

import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.Vector;

public class DeleteAction extends FileAction {

	public DeleteAction() {

	}

	protected IFile srcFile;
	/**
	 * Duplicate registrations each receive callbacks; a remove call drops only the first matching
	 * entry.
	 */
	protected Vector<DeleteListener> listeners = new Vector<DeleteListener>();

	/**
	 * {@link DeleteListener}를 추가한다.
	 * 
	 * @param deleteListener
	 */
	public void addDeleteListener(DeleteListener deleteListener) {
		listeners.add(deleteListener);
	}

	/**
	 * {@link DeleteListener}를 삭제한다.
	 * 
	 * @param deleteListener
	 */
	public void removeDeleteListener(DeleteListener deleteListener) {
		listeners.remove(deleteListener);
	}

	public void fireDeleteStarted(DeleteEvent e) {
		// Changing the listener list from a callback during this loop throws
		// ConcurrentModificationException.
		for (DeleteListener l : listeners) {
			l.deleteStarted(e);
		}
	}

	public void fireDeleteItem(DeleteEvent e) {
		for (DeleteListener l : listeners) {
			l.deleteItem(e);
		}
	}

	/**
	 * errorCode is forwarded unchanged to each listener.
	 */
	public void fireDeleteFailed(DeleteEvent e, int errorCode) {
		for (DeleteListener l : listeners) {
			l.deleteFailed(e, errorCode);
		}
	}

	public void fireDeleteFinished(DeleteEvent e) {
		for (DeleteListener l : listeners) {
			l.deleteFinished(e);
		}
	}

	public void setSrcFile(IFile srcFile) {
		this.srcFile = srcFile;
	}

	@Override
	public void doAction() {
		// empty method
	}

	/**
	 * delete에 대한 이벤트를 받기 위한 리스너.
	 * 
	 */
	public interface DeleteListener {
		public void deleteStarted(DeleteEvent e);

		public void deleteItem(DeleteEvent e);

		public void deleteFailed(DeleteEvent e, int errorCode);

		public void deleteFinished(DeleteEvent e);
	}
}
