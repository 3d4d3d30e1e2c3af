package com.tf.thinkdroid.manager.observer;

import java.util.HashMap;

/**
 * Holds one FileChangeWatcher per watched path, shared by every list showing that path.
 */
public final class ChangeNotifier {
	private static ChangeNotifier instance;

	/**
	 * FileChangeWatcher by path.
	 */
	public final HashMap watchers = new HashMap();

	private ChangeNotifier() {
	}

	public static synchronized ChangeNotifier getInstance() {
		if (instance == null) {
			instance = new ChangeNotifier();
		}
		return instance;
	}
}
