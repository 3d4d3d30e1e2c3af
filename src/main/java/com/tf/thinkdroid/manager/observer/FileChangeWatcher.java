package com.tf.thinkdroid.manager.observer;

import android.os.FileObserver;

import java.util.ArrayList;

/**
 * Watches a path and notifies its listeners when a file is created, deleted or moved away.
 */
public final class FileChangeWatcher extends FileObserver
{
	/**
	 * Listeners are called in insertion order; addListener keeps entries unique.
	 */
	private ArrayList<FileEventListener> listeners = new ArrayList<FileEventListener>();
	
	/**
	 * Adding a listener that is already present does nothing.
	 */
	public final static void addListener(FileChangeWatcher watcher, FileEventListener listener) {
		if (! watcher.listeners.contains(listener))
			watcher.listeners.add(listener);
	}
	
	/**
	 * Returns false when the listener was not registered.
	 */
	public final static boolean removeListener(FileChangeWatcher watcher, FileEventListener listener) {
		return watcher.listeners.remove(listener);
	}
	
	/**
	 * Returns the live list, not a copy; changing it while onEvent iterates can throw
	 * ConcurrentModificationException.
	 */
	public final static ArrayList<FileEventListener> getListeners(FileChangeWatcher watcher) {
		return watcher.listeners;
	}
	
	final ChangeNotifier owner;
	
	public FileChangeWatcher(ChangeNotifier watcher, String path) {
		super(path);
		this.owner = watcher;
	}
	
	/**
	 * Runs FileObserver's finalize, which stops watching the path.
	 */
	public final void releaseResources() {
		finalize();
	}
	
	@Override
	public final void onEvent(int event, String filename) {
		// Masks off flag bits outside ALL_EVENTS, such as IN_ISDIR, before testing the event type.
		final int ev = event & FileObserver.ALL_EVENTS;

		boolean act = (ev & FileObserver.DELETE) != 0 /* file was deleted */
				|| (ev & FileObserver.CREATE) != 0 /* file was created */
				|| (ev & FileObserver.MOVED_FROM) != 0 /* file was moved out */;
		
		// Other events, such as MODIFY or MOVED_TO, notify no listener.
		if (act) {
			for (FileEventListener listener : listeners)
				listener.onFilesChanged();
		}
	}
}
