/*
 * Holds the inputs of a copy (one source, a list of sources and a destination directory) and
 * broadcasts copy progress to registered CopyListener objects. Each fire method calls the matching
 * callback on every registered listener, in registration order, on the thread that called it. The
 * cancel flag comes from FileAction.
 */
package com.tf.thinkdroid.manager.action;

import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;
import java.util.Vector;

public class CopyAction extends FileAction {

	public CopyAction() {

	}

	protected IFile srcFile;
	protected IFile destDir;
	protected ArrayList<IFile> srcFiles;
	/**
	 * Vector allows duplicates, so a listener added twice gets every callback twice, and one
	 * removeCopyListener call removes only its first entry.
	 */
	protected Vector<CopyListener> listeners = new Vector<CopyListener>();

	/**
	 * {@link CopyListener}를 추가한다.
	 * 
	 * @param copyListener
	 */
	public void addCopyListener(CopyListener copyListener) {
		listeners.add(copyListener);
	}

	/**
	 * {@link CopyListener}를 삭제한다.
	 * 
	 * @param copyListener
	 */
	public void removeCopyListener(CopyListener copyListener) {
		listeners.remove(copyListener);
	}

	public void fireCopyPrepared(CopyEvent e) {
		// Adding or removing a listener from inside a callback during this loop makes the Vector's
		// fail-fast iterator throw ConcurrentModificationException.
		for (CopyListener l : listeners) {
			l.copyPrepared(e);
		}
	}

	public void fireCopyStarted(CopyEvent e) {
		for (CopyListener l : listeners) {
			l.copyStarted(e);
		}
	}

	public void fireCopying(CopyEvent e) {
		for (CopyListener l : listeners) {
			l.copying(e);
		}
	}

	public void fireCopyItem(CopyEvent e) {
		for (CopyListener l : listeners) {
			l.copyItem(e);
		}
	}

	/**
	 * errorCode goes to each listener unchanged; this class gives it no meaning.
	 */
	public void fireCopyFailed(CopyEvent e, int errorCode) {
		for (CopyListener l : listeners) {
			l.copyFailed(e, errorCode);
		}
	}

	public void fireCopyFinished(CopyEvent e) {
		for (CopyListener l : listeners) {
			l.copyFinished(e);
		}
	}

	public void fireCopyCanceled(CopyEvent e) {
		for (CopyListener l : listeners) {
			l.copyCanceled(e);
		}
	}

	public void setSrcFile(IFile srcFile) {
		this.srcFile = srcFile;
	}

	/**
	 * The list is stored by reference, not copied, so later changes by the caller are visible
	 * here.
	 */
	public void setSrcFiles(ArrayList<IFile> srcFiles) {
		this.srcFiles = srcFiles;
	}

	public void setDestDir(IFile destDir) {
		this.destDir = destDir;
	}

	@Override
	public void doAction() {
		// empty method
	}

	/**
	 * copy에 대한 이벤트를 받기 위한 리스너.
	 * 
	 */
	public interface CopyListener {
		public void copyPrepared(CopyEvent e);

		public void copyStarted(CopyEvent e);

		public void copying(CopyEvent e);

		public void copyItem(CopyEvent e);

		public void copyFailed(CopyEvent e, int errorCode);

		public void copyFinished(CopyEvent e);

		public void copyCanceled(CopyEvent e);
	}
}
