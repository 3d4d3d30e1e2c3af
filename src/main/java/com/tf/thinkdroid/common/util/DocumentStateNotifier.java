package com.tf.thinkdroid.common.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners that the state of the open document changed (it became editable,
 * or it was saved).
 */
public final class DocumentStateNotifier {

	private static final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

	private DocumentStateNotifier() {
	}

	public static void addListener(Runnable listener) {
		listeners.addIfAbsent(listener);
	}

	public static void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	public static void notifyStateChanged() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
