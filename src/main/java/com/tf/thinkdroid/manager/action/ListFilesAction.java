/*
 * Holds the directory to list and an optional filter, and broadcasts listing progress to
 * registered ListFilesListener objects. Each fire method calls its callback on every listener in
 * registration order, on the calling thread.
 */
package com.tf.thinkdroid.manager.action;

import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;

import java.util.Vector;

public class ListFilesAction extends FileAction {

	public ListFilesAction() {

	}
	
	protected IFile parent;
	protected IFileFilter filter;
	/**
	 * Vector keeps duplicates: a listener added twice is notified twice, and one removal drops
	 * only its first entry.
	 */
	protected Vector<ListFilesListener> listeners = new Vector<ListFilesListener>();

	/**
	 * {@link ListFilesListener}를 추가한다.
	 * 
	 * @param listFilesListener
	 */
	public void addListFilesListener(ListFilesListener listFilesListener) {
		listeners.add(listFilesListener);
	}

	/**
	 * {@link ListFilesListener}를 삭제한다.
	 * 
	 * @param listFilesListener
	 */
	public void removeListFilesListener(ListFilesListener listFilesListener) {
		listeners.remove(listFilesListener);
	}

	public void fireListFilesStarted(ListFilesEvent e) {
		// Adding or removing listeners from a callback while this loop runs throws
		// ConcurrentModificationException.
		for (ListFilesListener l : listeners) {
			l.listFilesStarted(e);
		}
	}

	public void fireListFilesUpdated(ListFilesEvent e) {
		for (ListFilesListener l : listeners) {
			l.listFilesUpdated(e);
		}
	}

	/**
	 * errorCode reaches each listener unchanged.
	 */
	public void fireListFilesFailed(ListFilesEvent e, int errorCode) {
		for (ListFilesListener l : listeners) {
			l.listFilesFailed(e, errorCode);
		}
	}

	public void fireListFilesFinished(ListFilesEvent e) {
		for (ListFilesListener l : listeners) {
			l.listFilesFinished(e);
		}
	}

	public void setParent(IFile parent) {
		this.parent = parent;
	}

	/**
	 * Stored as given; setting no filter leaves the field null.
	 */
	public void setFileFilter(IFileFilter filter) {
		this.filter = filter;
	}

	@Override
	public void doAction() {
		// empty method
	}

	/**
	 * listFiles에 대한 이벤트를 받기 위한 리스너.
	 */
	public interface ListFilesListener {
		public void listFilesStarted(ListFilesEvent e);

		public void listFilesUpdated(ListFilesEvent e);

		public void listFilesFailed(ListFilesEvent e, int errorCode);

		public void listFilesFinished(ListFilesEvent e);
	}
}
