/*
 * Holds the inputs of a move (one source, a list of sources and a destination directory) and
 * broadcasts move progress to registered MoveListener objects. Each fire method calls its callback
 * on every listener in registration order, on the calling thread.
 */
package com.tf.thinkdroid.manager.action;

import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.ArrayList;
import java.util.Vector;

public class MoveAction extends FileAction {

	public MoveAction() {

	}

	protected IFile srcFile;
	protected IFile destDir;
	protected ArrayList<IFile> srcFiles;
	/**
	 * Duplicates are kept, so a listener registered twice is called twice, and one removal drops
	 * only the first entry.
	 */
	protected Vector<MoveListener> listeners = new Vector<MoveListener>();

	/**
	 * {@link MoveListener}를 추가한다.
	 * 
	 * @param moveListener
	 */
	public void addMoveListener(MoveListener moveListener) {
		listeners.add(moveListener);
	}

	/**
	 * {@link MoveListener}를 삭제한다.
	 * 
	 * @param moveListener
	 */
	public void removeMoveListener(MoveListener moveListener) {
		listeners.remove(moveListener);
	}

	public void fireMovePrepared(MoveEvent e) {
		// Changing the listener list from a callback during this loop throws
		// ConcurrentModificationException.
		for (MoveListener l : listeners) {
			l.movePrepared(e);
		}
	}

	public void fireMoveStarted(MoveEvent e) {
		for (MoveListener l : listeners) {
			l.moveStarted(e);
		}
	}

	public void fireMoving(MoveEvent e) {
		for (MoveListener l : listeners) {
			l.moving(e);
		}
	}

	/**
	 * Despite its spelling, this dispatches to moveFailed and passes errorCode unchanged.
	 */
	public void fireMoveFaild(MoveEvent e, int errorCode) {
		for (MoveListener l : listeners) {
			l.moveFailed(e, errorCode);
		}
	}

	public void fireMoveFinished(MoveEvent e) {
		for (MoveListener l : listeners) {
			l.moveFinished(e);
		}
	}

	public void setSrcFile(IFile srcFile) {
		this.srcFile = srcFile;
	}

	/**
	 * The list is stored by reference, so the caller's later changes show here.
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
	 * move에 대한 이벤트를 받기 위한 리스너.
	 * 
	 */
	public interface MoveListener {
		public void movePrepared(MoveEvent e);

		public void moveStarted(MoveEvent e);

		public void moving(MoveEvent e);

		public void moveFailed(MoveEvent e, int errorCode);

		public void moveFinished(MoveEvent e);
	}
}
