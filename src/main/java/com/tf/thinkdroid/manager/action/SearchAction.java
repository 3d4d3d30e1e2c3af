/*
 * Holds a search's root directory and keyword, fixed at construction, and broadcasts search events
 * to registered SearchListener objects. Each fire method calls its callback on every listener in
 * registration order, on the calling thread.
 */
package com.tf.thinkdroid.manager.action;

import com.tf.thinkdroid.manager.action.event.SearchEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.Vector;

public class SearchAction extends FileAction {
	protected IFile searchDirRoot;
	protected String keyword;
	protected IFile currentFile;
	/**
	 * Holds no value until assigned, so getCurrentFile returns null before then.
	 */
	protected Vector<SearchListener> listeners = new Vector<SearchListener>();

	/**
	 * Neither argument is checked, so a null directory or keyword is stored as is.
	 */
	public SearchAction(IFile dir, String key) {
		super();
		searchDirRoot = dir;
		keyword = key;
	}
	
	/**
	 * 현재 검색 중인 파일을 반환한다.
	 * @return
	 */
	public IFile getCurrentFile() {
		return currentFile;
	}

	/**
	 * {@link SearchListener}를 추가한다.
	 * 
	 * @param searchListener
	 */
	public void addSearchListener(SearchListener searchListener) {
		// A listener added twice is called twice; one removal drops only its first entry.
		listeners.add(searchListener);
	}

	/**
	 * {@link SearchListener}를 삭제한다.
	 * 
	 * @param searchListener
	 */
	public void removeSearchListener(SearchListener searchListener) {
		listeners.remove(searchListener);
	}

	public void fireSearchStarted(SearchEvent e) {
		// Changing the listener list from a callback during this loop throws
		// ConcurrentModificationException.
		for (SearchListener l : listeners) {
			l.searchStarted(e);
		}
	}

	public void fireSearchItem(SearchEvent e) {
		for (SearchListener l : listeners) {
			l.searchItem(e);
		}
	}

	/**
	 * errorCode is forwarded unchanged.
	 */
	public void fireSearchFailed(SearchEvent e, int errorCode) {
		for (SearchListener l : listeners) {
			l.searchFailed(e, errorCode);
		}
	}

	public void fireSearchFinished(SearchEvent e) {
		for (SearchListener l : listeners) {
			l.searchFinished(e);
		}
	}

	@Override
	public void doAction() {
		// empty method
	}

	/**
	 * search에 대한 이벤트를 받기 위한 리스너.
	 * 
	 */
	public interface SearchListener {
		public void searchStarted(SearchEvent e);

		public void searchItem(SearchEvent e);

		public void searchFailed(SearchEvent e, int errorCode);

		public void searchFinished(SearchEvent e);
	}
}
